// Stand-in for the egame pay SDK, a billing service that is not here. It answers unpaid: the pay
// dialog's confirm button fails with an error code and its cancel button cancels.
package cn.egame.terminal.paysdk;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import java.util.Map;

public class EgamePay {
	/** Answered by payFailed; only tests set paid. */
	public static final int UNPAID = 1;
	public static boolean paid = false;

	public static void init(Context context) {
	}

	public static void pay(Context context, final Map<String, String> params, final EgamePayListener listener) {
		new AlertDialog.Builder(context).setMessage("Pay " + params.get("toolsAlias"))
				.setPositiveButton("Pay", (dialog, which) -> {
					if (paid) {
						listener.paySuccess(params);
					} else {
						listener.payFailed(params, UNPAID);
					}
				})
				.setNegativeButton("Cancel", (dialog, which) -> listener.payCancel(params)).show();
	}

	public static void moreGame(Context context) {
		Toast.makeText(context, "More games: not in this stand-in", Toast.LENGTH_SHORT).show();
	}

	public static void exit(Context context, final EgameExitListener listener) {
		new AlertDialog.Builder(context).setMessage("Exit?")
				.setPositiveButton("Exit", (dialog, which) -> listener.exit())
				.setNegativeButton("Cancel", (dialog, which) -> listener.cancel()).show();
	}
}
