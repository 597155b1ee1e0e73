/*
 * Shows an AlertDialog that receives an image over HTTP, displays it and lets the user insert it
 * into the device gallery. The constructor builds and shows the dialog at once, with the progress
 * message and a disabled save button. As an HttpResponseHandler, onResponse Base64-decodes the
 * body into a bitmap, and updateState switches the icon, message and button to match. On failure
 * the save button becomes a retry button that re-issues the request to the response's Location URL
 * with this same object as handler, until the retry limit turns the dialog into the cancelled
 * state. Cancelling the dialog notifies the ad view's close listener when the controller's close
 * state is active.
 */
package net.daum.adam.publisher.impl.mraid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import net.daum.adam.common.http.HttpRequest;
import net.daum.adam.common.http.HttpResponse;
import net.daum.adam.common.http.HttpResponseHandler;
import net.daum.adam.common.util.Base64;
import net.daum.adam.common.util.ImageUtils;

final class ImageSaveDialog extends HttpResponseHandler {
	private static final int STATE_SAVED = 1;
	private static final int STATE_CANCELLED = -2;
	private static final int STATE_FAILED = -1;
	private static final int STATE_PENDING = 0;
	/**
	 * Retries are allowed while retryCount is below this: the failures seen at retryCount 0
	 * through 4 offer a retry, so after five retries the next failure shows the cancel message.
	 */
	private static final int MAX_RETRY_COUNT = 5;

	/**
	 * Held weakly; onResponse and the cancel listener both return or skip when the controller is
	 * gone.
	 */
	private final WeakReference<MraidViewController> controllerRef;
	private final AlertDialog dialog;
	private final Context context;
	private final ImageView imageView;
	private final Button saveButton;

	/**
	 * Defaults, each replaced by a non-null Bundle string under the key of the same name as the
	 * field.
	 */
	private String completeMessage = "저장이 완료되었습니다.";
	private String failureMessage = "이미지 로드에 실패했습니다.\n다시 시도하시겠습니까?";
	private String progressMessage = "이미지를 내려받는 중입니다.\n잠시만 기다려주세요.";
	private String cancelMessage = "이미지를 내려받을 수 없습니다.";
	private String dialogTitle = "이미지 저장하기";
	private String saveButtonLabel = "저장하기";
	private String cancelButtonLabel = "취소";
	private String retryButtonLabel = "다시받기";

	private FrameLayout dialogContent;

	private int retryCount = 0;

	public ImageSaveDialog(MraidViewController controller, Bundle arguments)
			throws NullPointerException {
		if (controller == null) {
			throw new NullPointerException(
					"MraidViewController cannot be null");
		}

		controllerRef = new WeakReference<MraidViewController>(controller);
		context = controllerRef.get().getContext();
		if (context == null) {
			throw new NullPointerException("Context cannot be null");
		}

		if (arguments != null) {
			if (arguments.getString("completeMessage") != null) {
				completeMessage = arguments.getString("completeMessage");
			}
			if (arguments.getString("failureMessage") != null) {
				failureMessage = arguments.getString("failureMessage");
			}
			if (arguments.getString("progressMessage") != null) {
				progressMessage = arguments.getString("progressMessage");
			}
			if (arguments.getString("cancelMessage") != null) {
				cancelMessage = arguments.getString("cancelMessage");
			}
			if (arguments.getString("dialogTitle") != null) {
				dialogTitle = arguments.getString("dialogTitle");
			}
			if (arguments.getString("saveButtonLabel") != null) {
				saveButtonLabel = arguments.getString("saveButtonLabel");
			}
			if (arguments.getString("cancelButtonLabel") != null) {
				cancelButtonLabel = arguments.getString("cancelButtonLabel");
			}
			if (arguments.getString("retryButtonLabel") != null) {
				retryButtonLabel = arguments.getString("retryButtonLabel");
			}
		}

		// Build the dialog
		imageView = new ImageView(this.context);
		// The positive button gets no listener here; onResponse later attaches one straight to the
		// Button, so a save or retry click runs only that code and does not dismiss the dialog by
		// itself.
		dialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.stat_sys_download)
				.setTitle(dialogTitle).setMessage(progressMessage)
				.setView(imageView).setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						MraidViewController controller = controllerRef.get();
						if (controller != null) {
							if ((controller.getCloseState().isActive())
									&& (controller.getAdView().getOnCloseListener() != null)) {
								controller.getAdView().getOnCloseListener().onClose();
							}
						}
					}
				}).setPositiveButton(saveButtonLabel, null)
				.setNegativeButton(cancelButtonLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() rather than dismiss() so the OnCancelListener above runs and
						// the close listener is notified.
						dialog.cancel();
					}
				}).show();

		// Read after show(), since the ImageView only has a parent and getButton only returns the
		// button once the dialog is shown.
		dialogContent = (FrameLayout) imageView.getParent();
		saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		saveButton.setEnabled(false);
	}

	private void updateState(int state) {
		if ((dialog == null) || (dialog.isShowing() != true))
			return;

		// Disabling first means only SAVED and FAILED leave the button usable; PENDING also
		// restores the save label that FAILED replaced.
		saveButton.setEnabled(false);
		switch (state) {
		case STATE_PENDING:
			dialog.setIcon(android.R.drawable.stat_sys_download);
			dialog.setMessage(progressMessage);
			saveButton.setText(saveButtonLabel);
			break;
		case STATE_SAVED:
			dialog.setIcon(android.R.drawable.ic_menu_gallery);
			dialog.setMessage(null);
			saveButton.setEnabled(true);
			break;
		case STATE_FAILED:
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(failureMessage);
			saveButton.setEnabled(true);
			saveButton.setText(retryButtonLabel);
			break;
		case STATE_CANCELLED:
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(cancelMessage);
			break;
		}
	}

	@Override
	public void onResponse(HttpResponse response) throws Exception {
		super.onResponse(response);
		MraidViewController controller = controllerRef.get();
		if ((controller == null) || (context == null)) {
			return;
		}

		// Compute path leading to target
		Map<String, List<String>> headers = response.getHeaders();
		// The last Location header is kept as the retry URL; it is null when the header is absent.
		List<String> locations = headers.get("Location");
		final String url = (locations != null && locations.size() > 0) ? locations.get(locations
				.size() - 1) : null;

		// Create data buffer
		StringBuilder builder = new StringBuilder(32);
		// The body is read before the showing check, so it is consumed even when the dialog has
		// been closed.
		response.readBody(builder);

		// Check if dialog is still alive
		if (dialog.isShowing() != true)
			return;

		// Process server response
		switch (response.getStatusCode()) {
		case HttpURLConnection.HTTP_OK:
			// Transform data to bitmap
			String encodedBytes = builder.toString();
			// The body is treated as Base64 text; anything that doesn't decode to a Bitmap falls
			// through to the failure branch below.
			byte[] bytes = Base64.decode(encodedBytes.getBytes(), 0);
			Object object = ImageUtils.decodeBitmap(bytes);

			// Update the ImageView
			if (object instanceof Bitmap) {
				updateState(STATE_SAVED);
				final Bitmap image = (Bitmap) object;
				imageView.setImageBitmap(image);
				imageView.setAdjustViewBounds(true);

				try {
					// Hides the second child of dialogContent's grandparent; a
					// NullPointerException from a different nesting is swallowed so the image
					// still shows.
					ViewGroup parent = (ViewGroup) dialogContent.getParent();
					parent = (ViewGroup) parent.getParent();
					if (parent.getChildAt(1) != null)
						parent.getChildAt(1).setVisibility(View.GONE);
				} catch (NullPointerException npe) {
					// 레이아웃 구조가 다르면 무시한다
				}
				imageView.postInvalidate();

				// Register listener for saving image
				saveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Save image to gallery
						String result = MediaStore.Images.Media.insertImage(
								context.getContentResolver(), image, null, null);
						if (result != null) {
							Toast.makeText(context, completeMessage,
									Toast.LENGTH_SHORT).show();
						}

						// Dismiss the dialog
						dialog.cancel();
					}
				});
				break;
			}
			// A body that does not decode to a bitmap falls through to the failure handling.

		default:
			if (dialog.isShowing() == true) {
				if (retryCount < MAX_RETRY_COUNT) {
					updateState(STATE_FAILED);
					// Each failure installs a fresh listener; a click increments retryCount, shows
					// the progress state and runs a new request whose response comes back into
					// this method.
					saveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							retryCount += 1;
							updateState(STATE_PENDING);
							new HttpRequest(context).setUrl(url).setResponseHandler(ImageSaveDialog.this)
									.execute();
						}
					});
				} else {
					// The save button stays disabled, leaving only the cancel button.
					updateState(STATE_CANCELLED);
				}
			}
			break;
		}
	}
}
