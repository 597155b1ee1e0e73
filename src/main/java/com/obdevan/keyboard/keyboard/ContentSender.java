package com.obdevan.keyboard.keyboard;

import android.content.ClipDescription;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.obdevan.keyboard.keyboard.provider.InputContentProvider;

import java.io.File;

/**
 * Commits a file to the current editor as rich content (a GIF, a PNG...), through a content uri of
 * InputContentProvider, when the editor accepts that MIME type.
 */
public class ContentSender {
    public interface SendImageListener {
        void onSendImageDone(boolean success);
    }

    protected final InputMethodService ime;

    public ContentSender(InputMethodService ime) {
        this.ime = ime;
    }

    /**
     * False when there is no editor, the editor takes no content of mimeType, or it refuses it.
     */
    protected boolean commitFile(File file, String mimeType, Uri linkUri) {
        EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
        InputConnection ic = ime.getCurrentInputConnection();
        if (editorInfo == null || ic == null || !isMimeTypeAccepted(editorInfo, mimeType)) {
            return false;
        }
        Uri contentUri = InputContentProvider.createContentUri(ime, Uri.fromFile(file), mimeType);
        InputContentInfoCompat info = new InputContentInfoCompat(contentUri,
                new ClipDescription(file.getName(), new String[]{mimeType}), linkUri);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION : 0;
        return InputConnectionCompat.commitContent(ic, editorInfo, info, flags, null);
    }

    private static boolean isMimeTypeAccepted(EditorInfo editorInfo, String mimeType) {
        for (String accepted : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
            if (ClipDescription.compareMimeTypes(mimeType, accepted)) {
                return true;
            }
        }
        return false;
    }
}
