package it.welletor.polimimobile.utils.dynamicgrid;

/**
 * The dynamic grid adapter interface. It provides methods to get
 * the column count and reorder items.
 */
public interface DynamicGridAdapterInterface {
    /**
     * Interface method that provides the column count the grid has to have.
     * @return the column count
     */
    public int getColumnCount();

    /**
     * Interface method that gets called when two items need to be swapped.
     * @param oldPosition old position
     * @param newPosition new position
     */
    public void reorderItems(int oldPosition, int newPosition);
}
