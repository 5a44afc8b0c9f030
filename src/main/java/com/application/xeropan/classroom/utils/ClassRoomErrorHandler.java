/*
 * Turns a failed classroom request into either an app event or an error dialog. The response body
 * is read as bytes, Gson parses it into a ClassRoomError, and its type chooses an event posted
 * through ServiceBus; any body that parses counts as handled. If the response, body or type is
 * missing, or the body is not a JSON error, the method instead closes open dialogs and shows an
 * error dialog whose retry calls back the caller and whose cancel clears ClassRoomDataHolder.
 */
package com.application.xeropan.classroom.utils;

import com.application.xeropan.classroom.model.AlreadyClassMemberEvent;
import com.application.xeropan.classroom.model.ClassRoomError;
import com.application.xeropan.classroom.model.ClassroomServiceTimeoutEvent;
import com.application.xeropan.classroom.model.InvalidInvitationTokenEvent;
import com.application.xeropan.classroom.model.StudentLimitExceededEvent;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.StudentNotFoundInClassEvent;
import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.androidannotations.annotations.EBean;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

@EBean(scope = EBean.Scope.Singleton)
public class ClassRoomErrorHandler {

	/**
	 * Passes an empty class id, so a StudentLimitExceededEvent raised through this overload
	 * carries no real class.
	 */
	public static boolean handleError(RetrofitError error, XActivity activity, ClassroomRetryCallback retryCallback) {
		return handleError(error, "", activity, retryCallback);
	}

	/**
	 * Shared parser, created on the first call and reused by later calls.
	 */
	private static Gson gson;

	/**
	 * Returns true when the body held a classroom error, false on the path of the error dialog.
	 */
	public static boolean handleError(RetrofitError error, String classId, final XActivity activity, final ClassroomRetryCallback retryCallback) {

		if (gson == null) {
			gson = new Gson();
		}

		try {
			// The cast requires a TypedByteArray body; any other body type throws
			// ClassCastException and falls through to the dialog path.
			TypedByteArray responseTypedByte = (TypedByteArray) error.getResponse().getBody();
			// The bytes are decoded with the platform default charset.
			String errorStr = new String(responseTypedByte.getBytes());
			ClassRoomError responseError = gson.fromJson(errorStr, ClassRoomError.class);
			switch (responseError.getType()) {
				case STUDENT_LIMIT_EXCEEDED:
					ServiceBus.triggerEvent(new StudentLimitExceededEvent(classId));
					break;
				case ALREADY_MEMBER:
					ServiceBus.triggerEvent(new AlreadyClassMemberEvent());
					break;
				case WAITFOR_SERVICES:
					ServiceBus.triggerEvent(new ClassroomServiceTimeoutEvent());
					break;
				case STUDENT_NOT_FOUND:
					ServiceBus.triggerEvent(new StudentNotFoundEvent());
					break;
				case STUDENT_NOT_FOUND_IN_CLASS:
					ServiceBus.triggerEvent(new StudentNotFoundInClassEvent());
					break;
				case INVITATION_TOKEN_NOT_VALID:
					ServiceBus.triggerEvent(new InvalidInvitationTokenEvent());
					break;
				// Types without a case post no event but still return true, so no dialog is shown
				// for them.
				default:
					break;
			}
			return true;
		} catch (NullPointerException | ClassCastException | JsonParseException exception) {

			// Reached when the response, body or type is null, since a switch on a null enum
			// throws NullPointerException, or when the body is not a JSON error, such as an HTML
			// page. Only this path shows a dialog.
			if (activity != null && activity.getSimplePopupHelper() != null) {
				activity.getSimplePopupHelper().closeDialogs();


				String message;
				// The dialog text is the cause's toString, or an empty message when there is no
				// error or cause.
				if (error == null || error.getCause() == null) {
					message = "";
				} else {
					message = error.getCause().toString();
				}

				activity.handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
					@Override
					public void onCancel() {
						super.onCancel();
						// Cancelling drops the cached classrooms and assignments, so they have to
						// be loaded again.
						ClassRoomDataHolder.clear();
					}

					@Override
					public void onRetry() {
						// Retrying is skipped once the activity is finishing, so the callback does
						// not run for a closing screen.
						if (!activity.isFinishing()) {
							if (retryCallback != null) {
								retryCallback.onRetryRequest();
							}
						}
					}
				}));
			}
		}
		// Also reached when the activity or its popup helper is null, in which case no dialog is
		// shown at all.
		return false;
	}

}
