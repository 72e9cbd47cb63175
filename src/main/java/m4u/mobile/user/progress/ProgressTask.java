/*
 * AsyncTask that advances a progress bar and percentage label in timed steps. The background loop
 * first publishes the maximum, then one update every 250 ms. The UI-thread side applies each
 * update and signals a Handler with message 1 at certain steps and message 2 on completion.
 * Updates are string arrays tagged "max" or "progress".
 */
package m4u.mobile.user.progress;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public final class ProgressTask extends AsyncTask {

    private ProgressBar progressBar;
    private TextView percentText;
    private AVLoadingIndicatorView loadingView;
    private Handler handler = null;

    private Context context;
    @Override
    protected final Object doInBackground(Object[] strings) {

        // The cast requires the array passed to execute to be an Integer[] whose first element is
        // the step count.
        return this.runProgress((Integer[])strings);
    }

    @Override
    protected final void onProgressUpdate(Object[] strings) {

        // publishProgress is always given String[] arrays below, so this cast holds.
        this.updateProgress((String[])strings);
    }

    private ProgressTask(Context context,
                                       ProgressBar progressBar,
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
        // Publishing the maximum first sets the bar's max to count before any step arrives.
        this.publishProgress(new String[]{"max", Integer.toString(count)});

        // Steps run from 0 to count inclusive, so count 40 gives 41 updates over about 10.25 s.
        // The percent is i * 100 / count in integer math (i = 10 gives 25), and it is 100 when
        // count is 0, which avoids dividing by zero.
        for (int i = 0; i <= count; i ++) {

            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            publishProgress(new String[]{"progress", Integer.toString(i),
                    Integer.toString(count > 0 ? i * 100 / count : 100)});
        }
        return count;
    }

    private void updateProgress(String... paramVarArgs) {

        if (paramVarArgs[0].equals("progress")) {

            progressBar.setProgress(Integer.parseInt(paramVarArgs[1]));
            percentText.setText(paramVarArgs[2] + "%");

            // Message 1 is sent at step 20 and at every later step with remainder 1 modulo 30,
            // that is 31, 61, 91 and so on.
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

    private void completeProgress() {

        progressBar.setProgress(Integer.parseInt("100"));
        progressBar.clearAnimation();
        percentText.setText("100%");
        loadingView.clearAnimation();
        handler.sendEmptyMessage(2);

    }

    @Override
    protected final void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancellation; it shows 100% but
        // sends message 1 rather than 2 and keeps the bar visible.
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
        progressBar.setProgress(Integer.parseInt("100"));
        progressBar.clearAnimation();
        percentText.setText("100%");
        loadingView.clearAnimation();
        handler.sendEmptyMessage(2);

    }
}
