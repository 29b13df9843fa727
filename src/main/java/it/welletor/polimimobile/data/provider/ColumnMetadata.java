/*
 * Describes a table column by position, SQL name and SQL type.
 */
package it.welletor.polimimobile.data.provider;

public interface ColumnMetadata {

   int getIndex();

   String getName();

   String getType();
}
