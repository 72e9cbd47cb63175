/*
 * Re-enables the next button; NextClickListener posts this 500 ms after it disables the button.
 */
package m4u.mobile.user.dialog;

final class EnableNextTask implements Runnable {
    final NextClickListener listener;


    EnableNextTask(NextClickListener listener) {
        this.listener = listener;
    }


    public final void run() {
        listener.dialog.nextButton.setEnabled(true);
    }
}
