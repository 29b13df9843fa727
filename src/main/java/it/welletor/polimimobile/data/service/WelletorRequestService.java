/*
 * Executes the Requests built by WelletorRequestFactory. DataDroid asks getOperationForType for
 * the operation matching each request's type and runs it. If that operation throws a
 * CustomRequestException, onCustomRequestException turns it into the result Bundle. The thread
 * count set here limits how many requests run at once.
 */
package it.welletor.polimimobile.data.service;

import android.os.Bundle;

import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import it.welletor.polimimobile.data.operation.AbsWelletorOperation;
import it.welletor.polimimobile.data.operation.AulaDettOperation;
import it.welletor.polimimobile.data.operation.AuleListOperation;
import it.welletor.polimimobile.data.operation.CarriereListOperation;
import it.welletor.polimimobile.data.operation.LibrettoListOperation;
import it.welletor.polimimobile.data.operation.RigaPianoDettOperation;
import it.welletor.polimimobile.data.operation.RubricaDettOperation;
import it.welletor.polimimobile.data.operation.RubricaListOperation;
import it.welletor.polimimobile.data.operation.SedeAuleListOperation;
import it.welletor.polimimobile.data.operation.SedeCodeSegreteriaListOperation;
import it.welletor.polimimobile.data.operation.SedeGuastiListOperation;
import it.welletor.polimimobile.data.operation.SegnalaGuastoOperation;
import it.welletor.polimimobile.data.operation.ServiziShellOperation;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestException;
import it.welletor.polimimobile.data.requestmanager.WelletorRequestFactory;

/**
 * Runs the requests built by WelletorRequestFactory, choosing an operation from each request type.
 */
public final class WelletorRequestService extends RequestService {

	/**
	 * DataDroid uses this as the size of its worker pool, so at most three requests execute
	 * concurrently and further ones wait for a free thread.
	 */
	@Override
	protected int getMaximumNumberOfThreads() {
		return 3;
	}

	@Override
	public Operation getOperationForType(int requestType) {
		// Depending on the request, we return the proper operation

		AbsWelletorOperation operation;
		// A new operation object is created on each call, so no operation instance is shared
		// between requests. Types 3 and 4 have no factory constant and, like any other unknown
		// value, reach the default branch.
		switch (requestType) {

		case WelletorRequestFactory.REQUEST_TYPE_SEDI_AULE_LIST:
			operation = new SedeAuleListOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_AULE_LIST:
			operation = new AuleListOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_AULA_DETT:
			operation = new AulaDettOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_RUBRICA_LIST:
			operation = new RubricaListOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_RUBRICA_DETT:
			operation = new RubricaDettOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_CARRIERE_LIST:
			operation = new CarriereListOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_SERVIZI_SHELL_LIST:
			operation = new ServiziShellOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_RIGHE_PIANO_LIST:
			operation = new LibrettoListOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_RIGHE_PIANO_DETT:
			operation = new RigaPianoDettOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_SEDI_GUASTI_LIST:
			operation = new SedeGuastiListOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_SEGNALA_GUASTO:
			operation = new SegnalaGuastoOperation();
			break;

		case WelletorRequestFactory.REQUEST_TYPE_SEDI_CODE_SEGRETERIA_LIST:
			operation = new SedeCodeSegreteriaListOperation();
			break;

		// Returns null instead of throwing, so a REQUEST_TYPE added to the factory without a case
		// here gets no operation.
		default:
			operation = null;
			break;
		}

		return operation;
	}

	/**
	 * Only WelletorRequestException produces a Bundle with the code and message. Any other
	 * CustomRequestException gets a null Bundle.
	 */
	@Override
	protected Bundle onCustomRequestException(Request request,
			CustomRequestException exception) {

		// Stays null for exceptions of any other type, so no error data reaches the caller for
		// them.
		Bundle bundle = null;

		if (exception instanceof WelletorRequestException) {
			bundle = new Bundle();
			bundle.putInt(WelletorRequestException.BUNDLE_ERROR_CODE,
					((WelletorRequestException) exception).getErrorCode());
			// getMessage is overridden to return only the message, not the "code - message" text
			// passed to the superclass constructor.
			bundle.putString(WelletorRequestException.BUNDLE_ERROR_MESSAGE,
					((WelletorRequestException) exception).getMessage());
		}

		return bundle;
	}
}
