package it.welletor.polimimobile.data.factory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The type ArrayList&lt;T&gt; for the given class, which Gson needs to read a JSON array.
 */
public class ListOfPOJO<T> implements ParameterizedType {

	private final Class<T> wrapped;

	public ListOfPOJO(Class<T> wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public Type[] getActualTypeArguments() {
		return new Type[] { wrapped };
	}

	@Override
	public Type getRawType() {
		return ArrayList.class;
	}

	@Override
	public Type getOwnerType() {
		return null;
	}
}
