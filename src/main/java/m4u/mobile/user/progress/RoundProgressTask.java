/*
 * Same timed progress AsyncTask as ProgressTask, but it drives a RoundCornerProgressBar, has a
 * public constructor and reapplies a progress color on every step. The background loop publishes
 * "max" and then one "progress" update every 250 ms. The UI side updates the bar and label, posts
 * the color change through the Activity, and signals the Handler with message 1 at some steps and
 * 2 when done.
 */
package m4u.mobile.user.progress;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.wang.avi.AVLoadingIndicatorView;

import m4u.mobile.user.R;

public final class RoundProgressTask extends AsyncTask {

    /**
     * Package-private, as is context; both are read inside the anonymous Runnables.
     */
    RoundCornerProgressBar progressBar;
    private TextView percentText;
    private AVLoadingIndicatorView loadingView;
    private Handler handler = null;

    Context context;
    @Override
    protected final Object doInBackground(Object[] strings) {

        // The array passed to execute must be an Integer[] with the step count first, as in
        // ProgressTask.
        return this.runProgress((Integer[])strings);
    }

    @Override
    protected final void onProgressUpdate(Object[] strings) {

        this.updateProgress((String[])strings);
    }

    public RoundProgressTask(Context context,
                        RoundCornerProgressBar progressBar,
                        AVLoadingIndicatorView loadingView,
                        TextView percentText,
                        Handler handler) {

        this.context = context;
        this.progressBar = progressBar;
        this.loadingView = loadingView;
        this.percentText = percentText;
        this.handler = handler;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private Integer runProgress(Integer... paramVarArgs) {

        int count = paramVarArgs[0];
        this.publishProgress(new String[]{"max", Integer.toString(count)});

        for (int i = 0; i <= count; i ++) {

            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // An interrupt is logged and ends the loop, so a cancelled task stops stepping.
                e.printStackTrace();
                break;
            }
            // Both the bar value and the label use the raw step i rather than a scaled percentage,
            // so a count of 100 gives labels from 0% to 100%.
            publishProgress(new String[]{"progress", Integer.toString(i), Integer.toString(i)});
        }
        return count;
    }

    private void updateProgress(String... paramVarArgs) {

        if (paramVarArgs[0].equals("progress")) {

            progressBar.setProgress(Integer.parseInt(paramVarArgs[1]));
            percentText.setText(paramVarArgs[2] + "%");

            ((Activity)context).runOnUiThread(new Runnable() {
                // The cast above requires context to be an Activity. Because onProgressUpdate
                // already runs on the UI thread, runOnUiThread executes this at once instead of
                // queuing it.
                public final void run() {
                    progressBar.setProgressColor(context.getResources().getColor(R.color.color_progress_bar));

                }
            });

            // Same thresholds as ProgressTask: message 1 at step 20, then at 31, 61, 91 and every
            // later step with remainder 1 modulo 30.
            if (Integer.parseInt(paramVarArgs[1]) >= 20) {

                if (Integer.parseInt(paramVarArgs[1]) == 20) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                if (Integer.parseInt(paramVarArgs[1]) % 30 == 1) {
                    handler.sendEmptyMessage(1);
                    return;
                }
            }
            return;
        }

        if (paramVarArgs[0].equals("max")) {
            progressBar.setMax(Integer.parseInt(paramVarArgs[1]));
            return;
        }
    }

    private void applyProgressColor() {

        ((Activity)context).runOnUiThread(new Runnable() {
            public final void run() {
                progressBar.setProgressColor(context.getResources().getColor(R.color.color_progress_bar));

            }
        });
    }


    private void completeProgress() {

        progressBar.setProgress(Integer.parseInt("100"));
        progressBar.clearAnimation();
        percentText.setText("100%");
        loadingView.clearAnimation();
        handler.sendEmptyMessage(2);

    }

    @Override
    protected final void onCancelled() {
        // Runs instead of onPostExecute after cancellation: it shows 100% but sends message 1, not
        // 2, and keeps the bar visible.
        progressBar.setProgress(Integer.parseInt("100"));
        percentText.setText("100%");
        loadingView.clearAnimation();
        handler.sendEmptyMessage(1);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.clearAnimation();
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        // Whatever count was, the bar is set to 100 and the label to 100% before message 2 goes to
        // the Handler.
        progressBar.setProgress(Integer.parseInt("100"));
        progressBar.clearAnimation();
        percentText.setText("100%");
        loadingView.clearAnimation();
        handler.sendEmptyMessage(2);

    }
}
