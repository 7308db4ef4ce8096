/*
 * Shows at most one waiting dialog per activity and closes it on demand or after a timeout.
 * Dialogs sit in a static map keyed by the activity's hash code as a string. Every show first
 * dismisses that activity's earlier dialog, builds a Dialog on the outermost parent activity,
 * stores it and arms a timer through closeHandler. dismiss removes the map entry before closing,
 * so a timer that fires later finds nothing. The class-level locks serialize shows and dismisses.
 */
package tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.weight_lose.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class ProgressDialogUtil {
	
	/**
	 * Timeout in milliseconds: 120000 ms is two minutes.
	 */
	private static final int TIME_OUT = 120000;
	/**
	 * Holds at most one dialog per key, since put replaces any earlier entry.
	 */
	private static final HashMap<String, Dialog> map = new HashMap<String, Dialog>();
	
	
	/**
	 * The delayed message keeps the activity's key; its what is the activity's hash, so a new
	 * dialog for the same activity cancels the older timer (startTimer).
	 */
	private static Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String uid = (String)msg.obj;
			if (uid != null ){
				dismiss(uid);
			}
		}
	};

	synchronized public static void showLoading(final Activity context ) {
		showWaiting(context,R.layout.load_wait_dialog);
	}
	
	/**
	 *  
	 * @param context - activity
	 * @param layoutId - 对话框样式 如： R.layout.load_wait_dialog
	 */
	synchronized public static void showWaiting(final Activity context, int layoutId ) {
		dismiss(context);
			final Context ctx = getSafeContext(context);
			Dialog progressDialog = new Dialog(ctx, R.style.dialog1);
			
			progressDialog.setContentView(layoutId);
			// Not cancelable, so Back does not close it; only dismiss, dismissAll or the timer do.
			progressDialog.setCancelable(false);
			progressDialog.show();			
			map.put(getUid(context), progressDialog);
			
			//开始新计时
			startTimer(context);
	}

	/**
	 * @param cancelListener - 取消对话框里的取消事件接口
	 */
	synchronized public static void showLoading(final Activity context,
			int LoadingTextStrId, OnCancelListener cancelListener) {
		showWaiting(context, LoadingTextStrId, R.layout.load_wait_dialog, cancelListener);
	}
	

	/**
	 * @param cancelListener - 取消对话框里的取消事件接口
	 */
	synchronized public static void showWaiting(final Activity context,
			int LoadingTextStrId, int layoutId, final OnCancelListener cancelListener) {
		try {
			dismiss(context);
			final Context ctx = getSafeContext(context);
			Dialog progressDialog = new Dialog(ctx, R.style.dialog1);
			// On Back the map entry goes first, then the caller's listener runs; cancelListener
			// must not be null.
			OnCancelListener cancel = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dismiss(context);
					cancelListener.onCancel(dialog);
				}
			};
			progressDialog.setOnCancelListener(cancel);
			// The layout root must be a RelativeLayout holding a TextView with id loading_text.
			// Otherwise the cast or setText throws, the catch below swallows it, and the activity
			// is left with no dialog.
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					context).inflate(layoutId, null);
			TextView loadingText = (TextView) layout
					.findViewById(R.id.loading_text);

			loadingText.setText(context.getString(LoadingTextStrId));
			progressDialog.setContentView(layout);
			progressDialog.setCancelable(true);
			progressDialog.show();

			map.put(getUid(context), progressDialog);
			//开始新计时
			startTimer(context);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	synchronized public static void dismiss(Activity context) {
		dismiss(getUid(context));
	}
	
	synchronized private static void dismiss(String uid) {
		// Removing first means a second call, or a late timer, finds null and does nothing;
		// exceptions from dismiss are ignored.
		Dialog progressDialog = map.remove(uid);
		if (progressDialog != null){
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				
			}
		}
	}

	synchronized public static void dismissAll(){

        // Closes every stored dialog, then empties the map; pending timers later find no entry.
        Iterator<Entry<String, Dialog>> dialogIt = map.entrySet().iterator();
        while (dialogIt.hasNext()) {

            Entry<String, Dialog> entry = dialogIt.next();
            Dialog progressDialog = entry.getValue();
            if (progressDialog != null )
                progressDialog.dismiss();
        }
        map.clear();
	}

	private static String getUid(Activity context) {
		// The key is the activity's hash code as text, matching the message what that startTimer
		// uses.
		return ""+context.hashCode();
	}

	public static Context getSafeContext(Activity activity) {
        Activity ctx = null;
        ctx = activity;
        // Climbs to the top-level parent activity, so a child activity's dialog uses its outermost
        // host's window.
        while (ctx.getParent() != null)
            ctx = ctx.getParent();

        return ctx;
    }
	
	// 超时后自动关闭对应的对话框
    private static void startTimer(Activity activity ){
		// Removing messages with this what first keeps only the newest timer per activity.
		closeHandler.removeMessages(activity.hashCode());	// 取消旧对话框的计时
		Message msg = closeHandler.obtainMessage(activity.hashCode());
		msg.obj = getUid(activity);
		closeHandler.sendMessageDelayed(msg, TIME_OUT);
	}
}
