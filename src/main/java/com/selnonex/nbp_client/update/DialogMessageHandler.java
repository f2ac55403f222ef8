/*
 * Turns the integer states sent by UpgradeManager.postDialogState into update dialogs. States 1,
 * 2, 6, 7 and 8 fill the manager's one lazily created alertDialog with a title, a fixed message
 * and a close button. State 3 does the same but puts the package size in its message, and states 4
 * and 5 open the download and install prompts. Every dialog and listener used here comes from
 * fields of the owner, and each close listener dismisses that same owner.alertDialog, so a new
 * state has to be wired the same way to stay closable.
 */
package com.selnonex.nbp_client.update;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnonex.nbp_client.R;

/**
 * The UpgradeManager constructor creates this with the no-argument Handler constructor, so
 * messages run on the looper of the thread that built the manager, and the dialog calls below need
 * that to be the UI thread.
 */
final class DialogMessageHandler extends Handler {
	final UpgradeManager owner;

	DialogMessageHandler(UpgradeManager manager) {
		this.owner = manager;
	}

	public final void handleMessage(Message msg) {
		// A state is dropped, not queued, while the alert is on screen, so states 4 and 5 are also
		// ignored until it closes. Messages whose what differs from owner.msgWhat (1) are ignored
		// too.
		if ((owner.alertDialog == null || !owner.alertDialog.isShowing()) && msg.what == this.owner.msgWhat) {
			Window window ;
			// arg1 holds the state number, and values outside 1 to 8 reach the empty default and
			// show nothing.
			switch (msg.arg1) {
			case 1:
                {
                    // One AlertDialog is created on first use and reused by every alert state, and
                    // each of those cases replaces its content, so earlier text does not linger.
                    if (owner.alertDialog == null) {
                        owner.alertDialog = new AlertDialog.Builder(UpgradeManager.appContext)
                                .create();
                    }

                    // show() must come before setContentView, because AlertDialog installs its own
                    // layout when first shown, which would replace content set earlier.
                    owner.alertDialog.show();
                    // The shared key listener lets the back key close the alert, since outside
                    // touches are turned off below.
                    owner.alertDialog
                            .setOnKeyListener(owner.keyListener);

                    window = owner.alertDialog
                            .getWindow();
                    window.setContentView(R.layout.about_alertdialog);
                    TextView titleView = (TextView) window.findViewById(R.id.about_alertdialog_title);

                    TextView tv = (TextView) window.findViewById(R.id.alertdialog_msg);

                    titleView
                            .setText(R.string.upgrade_dialog_title);
                    tv.setText(R.string.upgrade_no_available_net_conn);

                    Button btn_ok = (Button) window.findViewById(R.id.about_alertdialog_button_close);
                    // On click this listener dismisses owner.alertDialog, which is this same
                    // dialog.
                    btn_ok.setOnClickListener(new NoNetworkDismissListener(owner));

                    // Outside touches do not close it, so closing takes the button or the back
                    // key.
                    owner.alertDialog.setCanceledOnTouchOutside(false);
                }
			break;
			case 2:
                {
                    if (owner.alertDialog == null) {
                        owner.alertDialog = new AlertDialog.Builder(UpgradeManager.appContext)
                                .create();
                    }

                    owner.alertDialog.show();
                    owner.alertDialog
                            .setOnKeyListener(owner.keyListener);

                    window = owner.alertDialog
                            .getWindow();
                    window.setContentView(R.layout.about_alertdialog);
                    TextView titleView = (TextView) window.findViewById(R.id.about_alertdialog_title);
                    TextView contentView = (TextView) window.findViewById(R.id.alertdialog_msg);

                    titleView.setText(R.string.upgrade_dialog_title);
                    // VersionCheckTask posts this in check mode 2 when the chosen version is not
                    // newer than the installed one, when a cached package is not newer, or when
                    // the size probe fails.
                    contentView.setText(R.string.upgrade_is_newest_vertion);

                    Button btn_ok = (Button) window.findViewById(R.id.about_alertdialog_button_close);
                    btn_ok.setOnClickListener(new LatestVersionDismissListener(owner));

                    owner.alertDialog.setCanceledOnTouchOutside(false);
                }
			break;
			case 3:
				// When sent through postDialogState, obj is the manager's own upgradeInfo, so this
				// reassigns the same object whose file size VersionCheckTask filled in.
				owner.upgradeInfo = ((UpgradeInfo) msg.obj);
				// Double.toString renders the megabyte value as, for example, "12.5", or "5.0" for
				// a whole 5. It is placed between the second and third string resources.
				String fileSize = Double.toString(owner.upgradeInfo.getFileSize());
				StringBuffer sb = new StringBuffer();
				sb.append(UpgradeManager.appContext
						.getResources().getString(R.string.upgrade_stor_space_not_enough))
				.append(UpgradeManager.appContext
						.getResources().getString(R.string.upgrade_stor_space_not_enough1))
				.append(fileSize)
				.append(UpgradeManager.appContext
						.getResources().getString(R.string.upgrade_stor_space_not_enough2));

                {
                    if (owner.alertDialog == null) {
                        owner.alertDialog = new AlertDialog.Builder(UpgradeManager.appContext)
                                .create();
                    }

                    owner.alertDialog.show();
                    owner.alertDialog
                            .setOnKeyListener(owner.keyListener);
                    window = owner.alertDialog
                            .getWindow();
                    // This state uses alterdialog_card_eeror instead of about_alertdialog but
                    // looks up the same title, message and button ids, so that layout has to
                    // provide all three.
                    window.setContentView(R.layout.alterdialog_card_eeror);
                    TextView titleView = (TextView) window.findViewById(R.id.about_alertdialog_title);

                    TextView tv = (TextView) window.findViewById(R.id.alertdialog_msg);
                    titleView.setText(R.string.upgrade_dialog_title);
                    tv.setText(sb.toString());

                    Button btn_ok = (Button) window
                            .findViewById(R.id.about_alertdialog_button_close);
                    btn_ok.setOnClickListener(new StorageFullDismissListener(owner));

                    owner.alertDialog.setCanceledOnTouchOutside(false);
                }
			break;
			case 4:
				owner.upgradeInfo = ((UpgradeInfo) msg.obj);
				// The size gets an M suffix for display, so 12.5 becomes "12.5M". The "" + prefix
				// turns a null version name into the text "null".
				owner.downloadDialog.setUpgradeInfo("" + owner.upgradeInfo.getVersionName(), owner.upgradeInfo.getFileSize() + "M");

				owner.downloadDialog.setCanceledOnTouchOutside(false);
				// downloadDialog and installDialog are separate dialogs built once in the manager
				// constructor, so these states leave the shared alert untouched.
				owner.downloadDialog.show();
			break;
			case 5:
				owner.installDialog.setCanceledOnTouchOutside(false);
				owner.installDialog.show();
				break;
			// States 6, 7 and 8 repeat the case 1 layout with a different message and listener
			// class, and each of those listeners just dismisses owner.alertDialog.
			case 6:
                {
                    if (owner.alertDialog == null) {
                        owner.alertDialog = new AlertDialog.Builder(UpgradeManager.appContext)
                                .create();
                    }

                    owner.alertDialog.show();
                    owner.alertDialog
                            .setOnKeyListener(owner.keyListener);

                    window = owner.alertDialog
                            .getWindow();
                    window.setContentView(R.layout.about_alertdialog);
                    TextView titleView = (TextView) window.findViewById(R.id.about_alertdialog_title);
                    TextView contentView = (TextView) window.findViewById(R.id.alertdialog_msg);

                    titleView.setText(R.string.upgrade_dialog_title);
                    // Posted when a package file fails extraction, or when a just-downloaded
                    // package is not newer than the installed version.
                    contentView.setText(R.string.upgrade_package_data_error);

                    Button btn_ok = (Button) window.findViewById(R.id.about_alertdialog_button_close);
                    btn_ok.setOnClickListener(new PackageErrorDismissListener(owner));

                    owner.alertDialog.setCanceledOnTouchOutside(false);
                }
			break;
			case 7:
                {
                    if (owner.alertDialog == null) {
                        owner.alertDialog = new AlertDialog.Builder(UpgradeManager.appContext)
                                .create();
                    }

                    owner.alertDialog.show();
                    owner.alertDialog
                            .setOnKeyListener(owner.keyListener);

                    window = owner.alertDialog
                            .getWindow();
                    window.setContentView(R.layout.about_alertdialog);
                    TextView titleView = (TextView) window.findViewById(R.id.about_alertdialog_title);
                    TextView contentView = (TextView) window.findViewById(R.id.alertdialog_msg);

                    titleView.setText(R.string.upgrade_dialog_title);
                    // DownloadStateHandler posts this after a download reports arg1 2, once the
                    // upgrade folder is deleted.
                    contentView.setText(R.string.upgrade_package_down_fail);

                    Button btn_ok = (Button) window.findViewById(R.id.about_alertdialog_button_close);
                    btn_ok.setOnClickListener(new PackageDownFailDismissListener(owner));

                    owner.alertDialog.setCanceledOnTouchOutside(false);
                }
			break;
			case 8:
                {
                    if (owner.alertDialog == null) {
                        owner.alertDialog = new AlertDialog.Builder(UpgradeManager.appContext)
                                .create();
                    }

                    owner.alertDialog.show();
                    owner.alertDialog
                            .setOnKeyListener(owner.keyListener);

                    window = owner.alertDialog
                            .getWindow();
                    window.setContentView(R.layout.about_alertdialog);
                    TextView titleView = (TextView) window.findViewById(R.id.about_alertdialog_title);
                    TextView contentView = (TextView) window.findViewById(R.id.alertdialog_msg);

                    titleView.setText(R.string.upgrade_dialog_title);
                    // VersionCheckTask picks this over state 2 when the chosen version code is 0.
                    contentView.setText(R.string.upgrade_not_get_new_version);

                    Button btn_ok = (Button) window.findViewById(R.id.about_alertdialog_button_close);
                    btn_ok.setOnClickListener(new NotUpdatedDismissListener(owner));

                    owner.alertDialog.setCanceledOnTouchOutside(false);
                }
			break;
			default:
			}
		}
	}
}
