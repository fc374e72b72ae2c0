/*
 * Click handler for the update prompt's close control: it holds the prompt activity given at
 * construction and finishes it on every click.
 */
package app.poker.core;

import android.view.View;

import com.zaltarex.poker.UpdateActivity;

/** Closes the update prompt. */
public class CloseClickListener implements View.OnClickListener {
    private final UpdateActivity activity;

    public CloseClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
