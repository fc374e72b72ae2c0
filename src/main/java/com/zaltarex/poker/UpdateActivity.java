/*
 * Displays an update prompt built from the inherited downloadInfo: the changelog in a scrollable
 * text view, the version prefixed with "v", and a close button that is hidden when the update is
 * forced. Clicks go to a CloseClickListener and an UpdateClickListener, and each receives this
 * activity. The listener returned by createDownloadListener rewrites the update button's label as
 * a download starts, progresses, fails or completes, so the button also serves as the progress
 * display.
 */
package com.zaltarex.poker;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.poker.core.CloseClickListener;
import app.poker.core.UpdateClickListener;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.utils.RootActivity;
import com.zaltarex.qp101.R;

public class UpdateActivity extends RootActivity
{


    public TextView updateButton;
    public ImageView closeButton;
    public TextView contentText;
    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_type2);
        // Views are looked up only after setContentView, because findViewById before it would
        // return null.
        contentText = findViewById(R.id.tv_content);
        updateButton = findViewById(R.id.tv_update);
        closeButton = findViewById(R.id.iv_close);
        versionText = findViewById(R.id.tv_version);
        // downloadInfo is dereferenced here, so the inherited field must be non-null when onCreate
        // runs.
        contentText.setText(downloadInfo.updateLog);
        // The scrolling movement method lets a long changelog scroll inside the text view instead
        // of being cut off.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // For a versionName of 2.1.0, this shows v2.1.0.
        versionText.setText("v" + downloadInfo.versionName);
        // When the update is forced the close button is hidden and the user cannot dismiss the prompt.
        closeButton.setVisibility(downloadInfo.isForceUpdate() ? View.GONE : View.VISIBLE);
        closeButton.setOnClickListener(new CloseClickListener(this));
        updateButton.setOnClickListener(new UpdateClickListener(this));

    }

    @Override
    public AppDownloadListener createDownloadListener()
    {
        // Every callback writes to updateButton, so each one depends on onCreate having assigned
        // it first.
        return new AppDownloadListener()
        {

            @Override
            public void downloadStart()
            {
                updateButton.setText(getString(R.string.downloading));
            }

            @Override
            public void downloadFail(String path)
            {
                // A failed download restores the update label so the user can tap again, and a
                // short toast reports the failure.
                updateButton.setText(getString(R.string.btn_update_now));
                Toast.makeText(UpdateActivity.this, getString(R.string.apk_file_download_fail), Toast.LENGTH_SHORT).show();
            }

            // Pausing leaves the label showing its last progress text.
            @Override
            public void pause()
            {
            }

            @Override
            public void downloading(int progress)
            {
                // Progress is appended directly, so a value of 42 shows the downloading string
                // followed by 42%.
                updateButton.setText(getString(R.string.downloading) + progress + "%");
            }

            @Override
            public void downloadComplete(String path)
            {

                // On completion the label returns to the update text, and the finished file's path
                // is not used here.
                updateButton.setText(getString(R.string.btn_update_now));
            }

            @Override
            public void reDownload()
            {
                Log.d("UpdateActivity", "下载失败后点击重试");
            }
        };
    }
}
