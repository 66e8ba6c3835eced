package com.cymelia.video.editing.entity;

import java.util.ArrayList;

/**
 * What the media picker gave back to the launch with this request code.
 */
public class PickerMediaResult {

    private final int requestCode;
    private final boolean picker;
    private final ArrayList<MediaModel> resultData;

    public PickerMediaResult(int requestCode, boolean picker, ArrayList<MediaModel> resultData) {
        this.requestCode = requestCode;
        this.picker = picker;
        this.resultData = resultData;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * True when the picker confirmed a selection.
     */
    public boolean isPicker() {
        return picker;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
