/*
 * Connects a launch with a PickerMediaParameter to a PickerMediaResult. The parameter goes out
 * under the "PickerMediaOptions" extra, and the picked list comes back under that same key. The
 * result also carries the request code of the launch and whether the picker confirmed a selection.
 */
package com.cymelia.video.editing.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymelia.video.editing.activity.PickerMediaActivity;
import com.cymelia.video.editing.entity.MediaModel;
import com.cymelia.video.editing.entity.PickerMediaParameter;
import com.cymelia.video.editing.entity.PickerMediaResult;

import java.util.ArrayList;

/**
 * Opens PickerMediaActivity with a PickerMediaParameter and reads back what was picked.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {

    /**
     * The picker answers with this result code when a selection is confirmed.
     */
    public static final int RESULT_PICKED = 1000;

    /**
     * The contract keeps only the code from the latest createIntent, so one contract instance
     * serving several launches reports the code of the last launch.
     */
    private int requestCode;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {
        requestCode = input.getRequestCode();
        // This extra key also carries the returned list in parseResult.
        return new Intent(context, PickerMediaActivity.class).putExtra("PickerMediaOptions", input);
    }

    @SuppressWarnings("unchecked")
    @Override
    public PickerMediaResult parseResult(int resultCode, @Nullable Intent intent) {
        ArrayList<MediaModel> list = null;
        if (intent != null) {
            // The cast is unchecked: the extra must be an ArrayList of MediaModel, which
            // MediaModel being Serializable allows.
            list = (ArrayList<MediaModel>) intent.getSerializableExtra("PickerMediaOptions");
        }
        // A null intent or a missing extra gives an empty list. Any result code other than 1000,
        // for example 0 for a cancel, gives picker false.
        return new PickerMediaResult(requestCode, resultCode == RESULT_PICKED, list == null ? new ArrayList<>() : list);
    }
}
