package app.poker.core;

import android.view.View;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.zaltarex.poker.UpdateActivity;

/** Starts the download of the version that the update prompt offers. */
public class UpdateClickListener implements View.OnClickListener {
    private final UpdateActivity activity;

    public UpdateClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new listener per click; it drives the button's progress label and starts the install
        // when the download finishes.
        AppUpdateUtils.getInstance().download(activity.downloadInfo, activity.createDownloadListener());
    }
}
