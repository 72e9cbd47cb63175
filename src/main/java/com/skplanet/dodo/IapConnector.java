/*
 * Lets a caller run in-app-payment requests against an external store service, one request at a
 * time. runTask rejects a request while another is queued or running, shows an install dialog if
 * the service is missing, runs the task at once on an existing binding, or stores it as
 * pendingTask and binds asynchronously. BindResultHandler callbacks store the binder and crypto
 * tool and run the queued task, or report a failure to the waiting request. Results and errors
 * reach the RequestCallback on the main-looper Handler, and the request slots are cleared once an
 * answer or error comes.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.RemoteException;

import com.valralio.client.BindManager;
import com.valralio.client.exception.ServiceNotFoundException;
import com.valralio.client.iap.BindManagerFactory;
import com.valralio.client.iap.BindResult;
import com.valralio.crypto.AsymmetryCryptoTool;
import com.valralio.ipc.common.ApiConfigData;
import com.valralio.ipc.iap.RequestBinder;
import com.valralio.ipc.iap.ResultIap;
import com.skplanet.dodo.IapPlugin.RequestCallback;
import com.skplanet.dodo.helper.PaymentParams;

import java.lang.ref.WeakReference;

/**
 * 주요기능은 하기와 같습니다.
 * 1. 하나의 작업요청만 모니터링합니다.
 * 2. 서비스가 연결되지 않았으면 작업요청을 PendingTask 로 만들어 pendingTask 에 담습니다.
 * 3. pendingTask 를 서비스의 onConnected 이 후에 실행합니다.
 */
class IapConnector {
    private final Context context;
    private final ApiConfigData apiConfig;
    private final BindManager bindManager;
    private final String tag;

    /**
     * binder and cryptoTool are set together in onConnected and cleared together on release or
     * connection loss; runTask runs a task directly only when both are non-null.
     */
    private RequestBinder binder;
    private AsymmetryCryptoTool cryptoTool;
    /**
     * currentTask is the stub of the request sent to the service, pendingTask the request waiting
     * for a binding; while either is non-null, runTask answers -1004 ("In Progress").
     */
    private IapResultStub currentTask;
    private PendingTask pendingTask;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread the
     * service reply comes in on.
     */
    private Handler handler;

    /**
     * Two fixed bind handlers that differ only in what they do when the service says permission is
     * required.
     */
    private final NoPermissionBindResult noPermissionResult;
    private final PermissionRequestBindResult permissionResult;
    private PermissionSettingClient permissionClient;

    public IapConnector(Context context, boolean isDebuggable) {
        this.context = context;
        this.apiConfig = new ApiConfigData(context.getPackageName(), "IAP");
        // hashCode makes the tag differ per connector instance; the same tag goes to the bind
        // manager and to every task.
        this.tag = IapConnector.class.getSimpleName() + hashCode();
        this.bindManager = BindManagerFactory.newInstance(isDebuggable, context, tag, apiConfig);
        noPermissionResult = new NoPermissionBindResult();
        permissionResult = new PermissionRequestBindResult();
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * The busy check comes first, so a second request never replaces the first one's callback.
     * With requirePermission true a missing service is reported as -3000 with no dialog, and
     * binding uses the handler that fails, rather than asks, when permission is required.
     */
    public void runTask(IapTask task, RequestCallback callback, boolean requirePermission) {
        if (hasPending()) {
            postError(-1004, callback);
        } else if (!(ServiceInstaller.isInstalled(context) && bindManager.hasComponent(context))) {
            if (requirePermission) {
                postError(-3000, callback);
            } else if (task instanceof TaskFactory.PaymentTask) {
                TaskFactory.PaymentTask paymentTask = (TaskFactory.PaymentTask) task;
                final boolean isDebugMode = paymentTask.isDebugMode();
                final PaymentParams paymentParams = paymentTask.getParam();
                // For a payment task, declining the install also sends a tracking hit with the
                // payment's debug flag, appId, pId and product name.
                InstallDialog.showForPayment(context, new InstallPromptListener(callback), new NotInstalledTrackingListener(callback, createPaymentInfo(isDebugMode, paymentParams)));

            } else {
                InstallDialog.show(context, new InstallPromptListener(callback), new InstallDeniedListener(callback));
            }
        } else if (getBinder() != null && getCryptoTool() != null) {
            executeTask(task, callback);
        } else {
            queueTask(task, callback, requirePermission);
        }
    }

    /**
     * Unbinds and drops the binder and crypto tool, so the next runTask has to bind again.
     */
    public void release() {
        unbind();
        clearConnection();
    }

    /**
     * currentTask is set before doTask so a reply from another thread finds it. A RemoteException
     * or IapTaskException is reported as -5000 ("not defined"), and both slots are cleared so
     * later requests are not rejected as in progress.
     */
    private void executeTask(IapTask task, RequestCallback callback) {
        try {
            currentTask = new IapResultStub(callback);
            task.doTask(tag, getBinder(), getCryptoTool(), currentTask);
        } catch (RemoteException re) {
            re.printStackTrace();
            postError(-5000, callback);
            clearPending();
        } catch (IapTaskException e) {
            e.printStackTrace();
            postError(-5000, callback);
            clearPending();
        }
    }

    /**
     * The bind outcome comes later in a BindResultHandler callback, which runs or fails this
     * stored task.
     */
    private void queueTask(IapTask task, RequestCallback callback, boolean requirePermission) {
        this.pendingTask = new PendingTask(task, callback);
        bindConnection(requirePermission);
    }

    /**
     * Synchronized because the stub clears the slots from service reply threads while runTask
     * checks them on the caller's thread.
     */
    private synchronized void clearPending() {
        this.pendingTask = null;
        this.currentTask = null;
    }

    private synchronized boolean hasPending() {
        return pendingTask != null || currentTask != null;
    }

    /**
     * Used when binding cannot even start; only a queued task has a callback to tell here.
     */
    private void failPending() {
        if (this.pendingTask != null) {
            postError(-5000, this.pendingTask.getCallback());
        }
        clearPending();
    }

    /**
     * The queued task's callback is told, or else the callback of a running currentTask.
     */
    private void errorPending(int requestCode) {
        if (this.pendingTask != null) {
            postError(requestCode, this.pendingTask.getCallback());
        } else if (this.currentTask != null) {
            postError(requestCode, this.currentTask.callbackRef.get());
        }
        clearPending();

    }

    /**
     * The weak reference does not keep the callback alive; if it has been collected when the
     * Runnable runs, the error is dropped. The action is empty and the code goes as its decimal
     * string, e.g. -1004 becomes "-1004" with "In Progress".
     */
    private void postError(final int requestCode, RequestCallback callback) {
        final WeakReference<RequestCallback> ref = new WeakReference<>(callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                RequestCallback callback = ref.get();
                if (callback != null) {
                    callback.onError("",
                            String.valueOf(requestCode),
                            getErrorMessage(requestCode));
                }
            }
        });
    }

    private void bindConnection(boolean requirePermission) {
        // requirePermission true picks noPermissionResult, which fails a permission-required
        // answer with -1000; false picks permissionResult, which starts the permission request.
        BindResultHandler handler = requirePermission ? noPermissionResult : permissionResult;
        try {
            bindManager.bindAsync(handler);
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
            failPending();
        }
    }

    private void unbind() {
        bindManager.unbind();
    }

    /**
     * Rebinds after permission is granted, using noPermissionResult so a second
     * permission-required answer ends in -1000 instead of prompting again.
     */
    private void bindDefault() {
        try {
            bindManager.bindAsync(noPermissionResult);
        } catch (ServiceNotFoundException e) {
            e.printStackTrace();
            failPending();
        }
    }

    private void requestPermission() {
        // The client is kept in a field until its result comes; both outcomes release it and null
        // the field, and only success binds again, leaving the queued task to run in onConnected.
        permissionClient = new PermissionSettingClient(context, new PermissionSettingClient.Result() {
            @Override
            public void onSuccess() {
                bindDefault();
                permissionClient.release();
                permissionClient = null;
            }

            @Override
            public void onFail() {
                errorPending(-1000);
                permissionClient.release();
                permissionClient = null;
            }
        });
        permissionClient.request();
    }

    private synchronized RequestBinder getBinder() {
        return this.binder;
    }

    private synchronized AsymmetryCryptoTool getCryptoTool() {
        return this.cryptoTool;
    }

    private synchronized void setConnection(RequestBinder binder, AsymmetryCryptoTool cryptoTool) {
        this.binder = binder;
        this.cryptoTool = cryptoTool;
    }

    private synchronized void clearConnection() {
        this.binder = null;
        this.cryptoTool = null;
    }

    /**
     * Copies the fields the tracking hit needs out of PaymentParams when the dialog is shown.
     */
    private static PaymentInfo createPaymentInfo(boolean isDebugMode, PaymentParams paymentParams) {
        final String appId = paymentParams.getAppId();
        final String pId = paymentParams.getPId();
        final String productName = paymentParams.getProductName();
        return new PaymentInfo(isDebugMode, appId, pId, productName);
    }

    /**
     * Maps the connector's own negative codes to text; any other code, including the -5000 used
     * for task failures, gives "not defined".
     */
    private String getErrorMessage(int code) {
        String msg;
        switch (code) {
            case -1000:
                msg = "ONE store service doesn't have permission.";
                break;
            case -1001:
                msg = "Service has not allowed.";
                break;
            case -1002:
                msg = "Service not response.";
                break;
            case -1003:
                msg = "Service disconnect.";
                break;
            case -1004:
                msg = "In Progress";
                break;
            case -3000:
                msg = "ONE store service is not installed.";
                break;
            case -3001:
                msg = "ONE store service install is not allowed by user.";
                break;
            case -3002:
                msg = "Trying to install ONE store service.";
                break;
            default:
                msg = "not defined";
                break;
        }

        return msg;
    }

    static class PaymentInfo {
        final boolean isDebugMode;
        final String appId;
        final String pId;
        final String productName;

        private PaymentInfo(boolean isDebugMode, String appId, String pId, String productName) {
            this.isDebugMode = isDebugMode;
            this.appId = appId;
            this.pId = pId;
            this.productName = productName;
        }
    }

    // Inner Classes

    abstract class BindResultHandler implements BindResult {

        @Override
        public final void onConnected(RequestBinder binder, AsymmetryCryptoTool cryptoTool) {

            // The connection is stored first so executeTask can read it through the getters.
            // pendingTask is not cleared here, so hasPending stays true until the service replies.
            setConnection(binder, cryptoTool);
            if (pendingTask != null) {
                executeTask(pendingTask.getTask(), pendingTask.getCallback());
            }
        }

        @Override
        public final void onDisconnected() {
            // Each failure callback tells the waiting request first, then drops the connection so
            // the next runTask rebinds: -1003 on disconnect, -1002 on bind timeout, -1001 when not
            // allowed.
            errorPending(-1003);
            clearConnection();
        }

        @Override
        public final void onTryBindTimeout() {
            errorPending(-1002);
            clearConnection();
        }

        @Override
        public final void onNotAllowed() {
            errorPending(-1001);
            clearConnection();
        }

        @Override
        public void onPermissionRequired() {
            // The only callback subclasses may change; the two subclasses either start a
            // permission request or fail with -1000.
            handlePermissionRequired();
        }

        abstract void handlePermissionRequired();
    }

    class PermissionRequestBindResult extends BindResultHandler {

        @Override
        void handlePermissionRequired() {
            requestPermission();
        }
    }

    class NoPermissionBindResult extends BindResultHandler {
        @Override
        void handlePermissionRequired() {
            errorPending(-1000);
        }
    }

    /**
     * Gets the service's answer over IPC. The callback is posted to the main thread but the slots
     * are cleared at once on the calling thread, so a new runTask may be accepted before the
     * callback has run. onResponse wraps the response string in a ServiceResponse on the main
     * thread.
     */
    class IapResultStub extends ResultIap.Stub {

        private final WeakReference<RequestCallback> callbackRef;

        public IapResultStub(RequestCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onError(final String action, final int code, final String message) throws RemoteException {
            RequestCallback callback = callbackRef.get();
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(action, String.valueOf(code), message);
                    }
                });
            }
            clearPending();
        }

        @Override
        public void onResponse(final String response) throws RemoteException {
            RequestCallback callback = callbackRef.get();
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ServiceResponse paymentResult = new ServiceResponse(response);
                        callback.onResponse(paymentResult);
                    }
                });
            }
            clearPending();
        }

    }

    class NotInstalledTrackingListener extends InstallDeniedListener {
        private final PaymentInfo paymentInfo;

        private NotInstalledTrackingListener(RequestCallback callback, PaymentInfo paymentInfo) {
            super(callback);
            this.paymentInfo = paymentInfo;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            super.onClick(dialogInterface, i);
            // The parent reports -3001 first, then the tracking hit is started on the AsyncTask
            // executor.
            new AnalyticsHitTask(paymentInfo.isDebugMode, context, paymentInfo.appId, paymentInfo.pId, paymentInfo.productName).execute();
        }
    }

    class InstallDeniedListener extends CallbackClickListener {

        private InstallDeniedListener(RequestCallback callback) {
            super(callback);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            postError(-3001, getCallback());
        }
    }

    class InstallPromptListener extends CallbackClickListener {

        private InstallPromptListener(RequestCallback callback) {
            super(callback);
        }

        /**
         * If the service can be installed directly, installing starts and -3002 is reported;
         * otherwise a download is requested and -3000 is reported. The task is not kept, so it
         * does not run after installation.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (ServiceInstaller.canInstall(context)) {
                ServiceInstaller.install(context);
                postError(-3002, getCallback());
            } else {
                ServiceInstaller.requestDownload(context);
                postError(-3000, getCallback());
            }
        }
    }

    abstract class CallbackClickListener implements DialogInterface.OnClickListener {

        /**
         * Holds the callback strongly for as long as the dialog keeps this listener, unlike the
         * weak references used for posted errors and service replies.
         */
        private final RequestCallback callback;

        private CallbackClickListener(RequestCallback callback) {
            this.callback = callback;
        }

        RequestCallback getCallback() {
            return callback;
        }
    }

}
