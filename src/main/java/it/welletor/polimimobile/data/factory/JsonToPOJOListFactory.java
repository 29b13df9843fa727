/*
 * Parses a web service JSON response into an ArrayList of Parcelable objects of a given class, and
 * can wrap that list in a Bundle under a caller-chosen key. A null response, "{}" or JSON null
 * gives an empty list. A JSON object with a non-null code field is raised as
 * WelletorRequestException. An array becomes one element per entry; any other value becomes a
 * one-element list. Malformed JSON becomes a DataException.
 */
package it.welletor.polimimobile.data.factory;

import android.os.Bundle;
import android.os.Parcelable;

import com.foxykeep.datadroid.exception.DataException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import it.welletor.polimimobile.data.model.ErrorPOJO;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestException;

import java.util.ArrayList;

public class JsonToPOJOListFactory<T extends Parcelable> {

	private static final String TAG = JsonToPOJOListFactory.class.getSimpleName();

	public ArrayList<T> parseResultAsList(String wsResponse, Class<T> klass)
			throws WelletorRequestException, DataException {

		ArrayList<T> lista = new ArrayList();
		// The "{}" check is case-insensitive and exact; "{ }" with a space goes on to parsing.
		if (wsResponse != null && !"{}".equalsIgnoreCase(wsResponse)) {
			try {
				JsonParser parser = new JsonParser();
				JsonElement jsonElement = parser.parse(wsResponse);

				if (jsonElement.isJsonNull()) {
					return lista;

				} else {
					// Only objects are inspected, so an array is never treated as an error reply.
					checkIsError(jsonElement);
					if(jsonElement.isJsonArray()){
						lista = fromJsonList(jsonElement, klass);
						
					} else {
						// A single object, for example {"id":1}, becomes a list of one parsed
						// item.
						lista = fromJsonObj(jsonElement, klass);
					}
					return lista;
				}
			} catch (JsonSyntaxException e) {
				// The original parse exception is not attached to the DataException.
				throw new DataException("Failed to load data.");
			}
		}

		return lista;
	}

	private void checkIsError(JsonElement jsonElement)
			throws WelletorRequestException {
		if (jsonElement.isJsonObject()) {
			Gson gson = new Gson();
			ErrorPOJO obj = gson.fromJson(jsonElement, ErrorPOJO.class);
			// ErrorPOJO is read from the same object as the data, so a data object that has a
			// non-null code field is also reported as an error.
			if (obj.getCode() != null) {
				throw new WelletorRequestException(obj.getCode(),
						obj.getMessage());
			}
		}
	}

	public Bundle parseResult(String wsResponse, String bundleDesc, Class<T> klass)
			throws DataException, WelletorRequestException {

		ArrayList<T> lista = parseResultAsList(wsResponse, klass);
		
		return getBundle(lista, bundleDesc);
	}

	private ArrayList<T> fromJsonList(JsonElement json, Class<T> klass) {
		Gson gson = new Gson();
		// The target type is built from klass at runtime, because T is erased.
		ArrayList<T> list = gson.fromJson(json, new ListOfPOJO(klass));
		return list;
	}

	private ArrayList<T> fromJsonObj(JsonElement json, Class<T> klass) {
		Gson gson = new Gson();
		T obj = gson.fromJson(json, klass);
		ArrayList<T> list = new ArrayList<T>();
		list.add(obj);
		return list;
	}

	private Bundle getBundle(ArrayList<T> lista, String bundleDesc) {
		Bundle bundle = new Bundle();
		// Callers read the list back with the same bundleDesc key.
		bundle.putParcelableArrayList(bundleDesc, lista);
		return bundle;
	}

}
