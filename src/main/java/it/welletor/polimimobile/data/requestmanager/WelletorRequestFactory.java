package it.welletor.polimimobile.data.requestmanager;

import android.text.TextUtils;

import com.foxykeep.datadroid.requestmanager.Request;

import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.FiltroAule;

/**
 * Builds DataDroid Request objects. Each REQUEST_TYPE_* value must stay distinct and have a
 * matching case in WelletorRequestService.getOperationForType, which returns null for any type it
 * does not know.
 */
public final class WelletorRequestFactory {

	private WelletorRequestFactory() {
	}

	public static final int REQUEST_TYPE_SEDI_AULE_LIST = 0;

	public static final int REQUEST_TYPE_AULE_LIST = 1;

	public static final int REQUEST_TYPE_AULA_DETT = 2;

	public static final int REQUEST_TYPE_RUBRICA_LIST = 5;

	public static final int REQUEST_TYPE_RUBRICA_DETT = 6;

	public static final int REQUEST_TYPE_CARRIERE_LIST = 7;

	public static final int REQUEST_TYPE_SERVIZI_SHELL_LIST = 8;

	public static final int REQUEST_TYPE_RIGHE_PIANO_LIST = 9;

	public static final int REQUEST_TYPE_RIGHE_PIANO_DETT = 10;

	public static final int REQUEST_TYPE_SEDI_GUASTI_LIST = 11;

	public static final int REQUEST_TYPE_SEGNALA_GUASTO = 12;

	public static final int REQUEST_TYPE_SEDI_CODE_SEGRETERIA_LIST = 13;

	/**
	 * Create a request to get the list of sedi
	 */
	public static Request getSediAuleListRequest() {

		Request request = new Request(REQUEST_TYPE_SEDI_AULE_LIST);
		request.setMemoryCacheEnabled(true);
		return request;

	}

	/**
	 * Create a request to get the list of aule
	 */
	public static Request getAuleListRequest(FiltroAule filtro) {

		Request request = new Request(REQUEST_TYPE_AULE_LIST);
		request.setMemoryCacheEnabled(true);
		// Parameter keys are plain strings, so the key used here and the key the operation reads
		// must stay spelled the same.
		request.put("FiltroAule", filtro);
		return request;

	}

	/**
	 * Create a request to get the details of an aula
	 */
	public static Request getAulaDettRequest(Integer id_aula) {

		Request request = new Request(REQUEST_TYPE_AULA_DETT);
		request.setMemoryCacheEnabled(true);
		// id_aula is unboxed here, so a null id throws NullPointerException while the request is
		// being built.
		request.put("id_aula", id_aula.intValue());
		return request;

	}

	/**
	 * Create a request to get the list of persons matching a name or number
	 */
	public static Request getRubricaListRequest(String query) {

		Request request = new Request(REQUEST_TYPE_RUBRICA_LIST);
		request.setMemoryCacheEnabled(true);
		// A query made only of digits is sent as "numero" and anything else as "nome". For
		// example, "2399" goes as numero and "Rossi" goes as nome. An empty query counts as
		// digits-only, and a null query throws.
		if (TextUtils.isDigitsOnly(query)) {
			request.put("numero", query);
		} else {
			request.put("nome", query);
		}
		return request;

	}

	/**
	 * Create a request to get the details of a persone
	 */
	public static Request getRubricaDettRequest(Integer id_persona) {

		Request request = new Request(REQUEST_TYPE_RUBRICA_DETT);
		request.setMemoryCacheEnabled(true);
		request.put("id_persona", id_persona.intValue());
		return request;

	}

	/**
	 * Create a request to get the list of carriere
	 */
	public static Request getCarriereListRequest() {

		Request request = new Request(REQUEST_TYPE_CARRIERE_LIST);
		request.setMemoryCacheEnabled(true);
		// The access token is read when the request is built, not when it runs, so the value
		// current at creation time is the one sent.
		request.put("access_token", WelletorApp.getInstance().getAccessToken());
		return request;

	}

	/**
	 * Create a request to get the list of servizi shell
	 */
	public static Request getServiziShellListRequest(String matricola) {

		Request request = new Request(REQUEST_TYPE_SERVIZI_SHELL_LIST);
		request.setMemoryCacheEnabled(true);
		// With a null matricola, the request carries no parameters at all, not even the access
		// token.
		if (matricola != null) {
			request.put("access_token", WelletorApp.getInstance()
					.getAccessToken());
			request.put("matricola", matricola);
		}
		return request;

	}

	/**
	 * Create a request to get the list of la ruga piani di un libretto
	 */
	public static Request getLibrettoListRequest(String matricola) {

		Request request = new Request(REQUEST_TYPE_RIGHE_PIANO_LIST);
		request.setMemoryCacheEnabled(true);
		request.put("access_token", WelletorApp.getInstance().getAccessToken());
		request.put("matricola", matricola);
		return request;

	}

	/**
	 * Create a request to get the details of a riga piano del libretto
	 */
	public static Request getRigaPianoDettRequest(String matricola,
			String aa_val, String c_insegn) {

		Request request = new Request(REQUEST_TYPE_RIGHE_PIANO_DETT);
		request.setMemoryCacheEnabled(true);
		request.put("access_token", WelletorApp.getInstance().getAccessToken());
		request.put("matricola", matricola);
		// The key is "aaval", with no underscore, even though the parameter is named aa_val.
		request.put("aaval", aa_val);
		request.put("c_insegn", c_insegn);
		return request;

	}

	/**
	 * Create a request to get the list of sedi guasti
	 */
	public static Request getSediGuastiListRequest() {

		Request request = new Request(REQUEST_TYPE_SEDI_GUASTI_LIST);
		request.setMemoryCacheEnabled(true);
		return request;

	}

	/**
	 * Create a request segnalare a guasto
	 */
	public static Request getSegnalaGuastoRequest(String sede, String luogo,
			String url_qr_code, String messaggio, String url_allegato) {

		Request request = new Request(REQUEST_TYPE_SEGNALA_GUASTO);
		request.setMemoryCacheEnabled(true);
		request.put("access_token", WelletorApp.getInstance().getAccessToken());
		request.put("codSede", sede);
		request.put("messaggio", messaggio);
		// codSede and messaggio are always put, even when null. luogo, qrUrl and foto are added
		// only when non-null, so the operation sees them as absent rather than null.
		if (luogo != null) {
			request.put("luogo", luogo);
		}
		if (url_qr_code != null) {
			request.put("qrUrl", url_qr_code);
		}
		if (url_allegato != null) {
			request.put("foto", url_allegato);
		}
		return request;

	}

	/**
	 * Create a request to get the list of sedi segreteria
	 */
	public static Request getSediCodeSegreteriaListRequest() {

		Request request = new Request(REQUEST_TYPE_SEDI_CODE_SEGRETERIA_LIST);
		request.setMemoryCacheEnabled(true);
		return request;

	}

}
