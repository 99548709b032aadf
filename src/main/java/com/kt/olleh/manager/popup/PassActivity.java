/*
 * Shows a popup chosen by the "popup_type" extra, then finishes, so the activity exists only to
 * host the dialog. The content extras are read into final locals so that the anonymous button
 * listeners can pass them on. Type "0" offers to retry a failed download. "99" only shows a toast.
 * "100" and "101" offer a service request or let the user turn off future prompts. "200" starts
 * one fixed app download. Any other value offers a reinstall. In every dialog branch, each button
 * ends with popup.dismiss() and finish(), and the dialog cannot be cancelled, so a button press is
 * the only way out.
 */
package com.kt.olleh.manager.popup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.kt.olleh.istore.R;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.service.ApplicationService;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.popup.PopupToast;

/**
 * Info : 각종 팝업 출력을 위해 중간에 대기하는 Activity
 */
public class PassActivity extends Activity {
    /**
     * Builds and shows the dialog for the requested popup type. The button listeners do the real
     * work later, when the user answers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String contentsId = getIntent().getStringExtra("contents_id"); // 컨텐츠ID
        final String fileId = getIntent().getStringExtra("file_id"); // 파일ID
        final String contentName = getIntent().getStringExtra("content_name"); // 컨텐츠명
        final String sType = getIntent().getStringExtra("type"); // 서비스 타입
        final String appId = getIntent().getStringExtra("appid"); // APP ID
        // Falls back to -1 when the caller sent no "adult" extra, and that value is forwarded
        // unchanged to the download or install service.
        final int adult = getIntent().getIntExtra("adult", -1); // 성인 컨텐츠 여부

        // Only compared with "SCOMO" in the download-failure branch, to decide whether the extra
        // failure broadcast is sent.
        final String request_app = getIntent().getStringExtra("request_app");

        String errorMessage = getIntent().getStringExtra("error_msg"); // 메시지 내용

        String type = getIntent().getStringExtra("popup_type"); // 팝업 타입

        // Type "0" puts the error text and the retry question on separate lines. Yes restarts the
        // download and No records the failure.
        if (type.equalsIgnoreCase("0")) {

            // A button count of 2 gives room for exactly two buttons, indices 0 and 1. TYPE_A
            // keeps the dialog open until a button is pressed.
            final PopupAlert popup = new PopupAlert(this, errorMessage + "\r\n" + getResources().getString(R.string.download_again), 2, PopupAlert.TYPE_A);
            popup.setCancelable(false); // 백키 눌러도 팝업 종료되지 않도록 함.
            popup.setButton(0, getResources().getString(R.string.yes), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    // The base onClick reads the checkbox state and dismisses the dialog. The
                    // later popup.dismiss() repeats that dismissal.
                    super.onClick(v);

                    Intent intent = new Intent();
                    // The service is addressed by action only, and gets the same six extras this
                    // activity received, so it retries the same content and file.
                    intent.setAction("com.kt.olleh.intent.action.DOWNLOAD"); // 컨텐츠 다운로드 액션

                    intent.putExtra("contents_id", contentsId); // 컨텐츠ID
                    intent.putExtra("file_id", fileId); // 파일ID
                    intent.putExtra("content_name", contentName); // 컨텐츠명
                    intent.putExtra("type", sType); // 서비스 타입
                    intent.putExtra("appid", appId); // APP ID
                    intent.putExtra("adult", adult); // 성인 컨텐츠 여부

                    startService(intent);

                    popup.dismiss();
                    // Finishing here is needed because this activity has no UI of its own beyond
                    // the dialog.
                    finish();
                }
            });
            popup.setButton(1, getResources().getString(R.string.no), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    // 다운로드 실패값 저장.
                    ContentValues values = new ContentValues();
                    // An install_flag of -1 is the failure value stored for this content's row.
                    values.put("install_flag", Integer.valueOf(-1));
                    if (Logger.isDebugEnabled()) {
                        Logger.d(getClass(), "다운로드 실패 값 저장. Contents Status = -1");
                    }
                    // The update targets only rows whose contents_id matches. String.valueOf turns
                    // a null id into the text "null", so no row is changed in that case. The
                    // result is the number of updated rows.
                    int result = getApplicationContext().getContentResolver().update(ContentsProvider.CONTENT_URI, values, "contents_id = ?",
                            new String[] { String.valueOf(contentsId) });

                    if (Logger.isDebugEnabled()) {
                        Logger.d(getClass(), "다운로드 실패 값 저장 성공 여부 =" + (result > 0));
                    }

                    if (Logger.isDebugEnabled()) {
                        Logger.d(getClass(), "Download cancel status (4) notify to front");
                    }
                    Intent intent;

                    // Status 4 is the cancel code sent to listeners. Only receivers that hold the
                    // named permission get this broadcast.
                    intent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
                    intent.putExtra("status", 4);
                    intent.putExtra("contents_id", contentsId);

                    // Includes receivers in packages that are in the stopped state, which Android
                    // would otherwise skip.
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                    getApplicationContext().sendBroadcast(intent, "com.kt.olleh.permission.STATUS_RECEIVED");

                    // Download cancel Broadcast 노티 변경
                     if(request_app != null
                     && Config.mIsScomoClient
                     && "SCOMO".equalsIgnoreCase(request_app)){
                     if (Logger.isDebugEnabled())
                     Logger.d(getClass(),
                     "Scomo Client Download Fail Noti. contentsId : " + contentsId);

                     new Intent("com.kt.olleh.intent.action.DOWNLOAD_FAIL_TOAST");
                     // Sent only when the request came from "SCOMO" and Config.mIsScomoClient is
                     // set. It carries result -3 for this content and no receiver permission.
                     Intent broadcastIntent = new Intent(
                     "com.kt.olleh.intent.action.DOWNLOAD_RESPONSE_RECEIVED");
                     broadcastIntent.putExtra("result", -3);
                     broadcastIntent.putExtra("contents_id", contentsId);

                     broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                     getApplicationContext().sendBroadcast(broadcastIntent);
                     }

                    // The stored check id is cleared only when it equals this content id, ignoring
                    // case, so a check pending for other content stays. Any exception is logged
                    // and swallowed, so the dialog still closes.
                    try {
                        // 다운로드 확인용 CID 가 이 컨텐츠이면 빈 값으로 변경
                        String cId = CommonDao.getPreference(getApplicationContext(), "DOWNLOAD_CHECK_CID");
                        if(!"".equals(cId) && cId.equalsIgnoreCase(contentsId)) {
                            CommonDao.setPreference(getApplicationContext(), "DOWNLOAD_CHECK_CID", "");
                            if (Logger.isDebugEnabled()) Logger.d(getClass(), "CommonDao.DOWNLOAD_CHECK_CID 값 EmptyString으로 변경");
                        }
                    } catch(Exception e) {
                        if (Logger.isErrorEnabled()) Logger.e(getClass(), "CommonDao.DOWNLOAD_CHECK_CID 값 변경간 에러 발생");
                        e.printStackTrace();
                    }

                    popup.dismiss();
                    finish();
                }
            });
            popup.show();
        } else if (type.equalsIgnoreCase("99")) {
            // No dialog is shown for type "99": the toast uses the application context, so the
            // activity can finish at once.
            PopupToast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            finish();
        } else if (type.equalsIgnoreCase("100")) {
            // The five-argument constructor turns on the checkbox row used for the "do not show
            // again" choice.
            final PopupAlert popup = new PopupAlert(this, errorMessage, 2, PopupAlert.TYPE_A, true);
            popup.setCancelable(false); // 백키 눌러도 팝업 종료되지 않도록 함.
            popup.setButton(0, getResources().getString(R.string.yes), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                   
                    // setClass makes the intent explicit, so it goes to ApplicationService
                    // whatever the action string matches.
                    Intent intent = new Intent("com.kt.olleh.intent.action.WAC_DELETE_AND_INSTALL");
                    intent.setClass(getApplicationContext(), ApplicationService.class);
                    getApplicationContext().startService(intent);

                    popup.dismiss();
                    finish();
                }
            });
            popup.setButton(1, getResources().getString(R.string.no), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    // A value of 0 keeps the prompt enabled; it becomes -1 when the box was
                    // ticked. isChecked() returns what super.onClick captured, so the super call
                    // must come first.
                    int value = 0; // 다이얼로그 표시
                    try {
                        // 더 이상 보지 않기를 선택했을 경우
                        if (isChecked()) {
                            value = -1;
                        }

                        ContentValues values = new ContentValues();
                        values.put("display_kwac_dialog", value);
                        if (Logger.isDebugEnabled()) {
                            Logger.d(getClass(), "K-Apps Manager 다이얼로그 표시 여부 저장. value = " + value);
                        }
                        // A null selection applies the update to every row the settings provider
                        // matches.
                        getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
                    } catch (Exception e) {
                        if (Logger.isErrorEnabled()) {
                            Logger.e(getClass(), "K-Apps Manager 다이얼로그 표시 여부 저장간 에러 발생. " + e.toString());
                        }
                    }

                    popup.dismiss();
                    finish();
                }
            });
            popup.show();
        }
        else if (type.equalsIgnoreCase("101")) {
            // Works the same as type "100", except that Yes asks ApplicationService for a plain
            // install request.
            final PopupAlert popup = new PopupAlert(this, errorMessage, 2, PopupAlert.TYPE_A, true);
            popup.setCancelable(false); // 백키 눌러도 팝업 종료되지 않도록 함.
            popup.setButton(0, getResources().getString(R.string.yes), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    Intent intent = new Intent("com.kt.olleh.intent.action.WAC_REQUEST_INSTALL");
                    intent.setClass(getApplicationContext(), ApplicationService.class);
                    getApplicationContext().startService(intent);

                    popup.dismiss();
                    finish();
                }
            });
            popup.setButton(1, getResources().getString(R.string.no), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    int value = 0; // 다이얼로그 표시
                    try {
                        // 더 이상 보지 않기를 선택했을 경우
                        if (isChecked()) {
                            value = -1;
                        }

                        ContentValues values = new ContentValues();
                        values.put("display_kwac_dialog", value);
                        if (Logger.isDebugEnabled()) {
                            Logger.d(getClass(), "K-Apps Manager 다이얼로그 표시 여부 저장. value = " + value);
                        }
                        getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
                    } catch (Exception e) {
                        if (Logger.isErrorEnabled()) {
                            Logger.e(getClass(), "K-Apps Manager 다이얼로그 표시 여부 저장간 에러 발생. " + e.toString());
                        }
                    }

                    popup.dismiss();
                    finish();
                }
            });
            popup.show();
        }
        else if (type.equalsIgnoreCase("200")) {
            final PopupAlert popup = new PopupAlert(this, errorMessage, 2, PopupAlert.TYPE_A, true);
            popup.setCancelable(false); // 백키 눌러도 팝업 종료되지 않도록 함.
            popup.setButton(0, getResources().getString(R.string.yes), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    // Starts the download of one fixed app; the literal arguments are passed to
                    // Config.appDownload unchanged.
                    Config.appDownload(getApplicationContext(), "51200007482199", "Genie (지니)" , "8100E29C", 0, true); 

                    popup.dismiss();
                    finish();
                }
            });
            popup.setButton(1, getResources().getString(R.string.no), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    int value = 0; // 다이얼로그 표시
                    try {
                        // 더 이상 보지 않기를 선택했을 경우
                        if (isChecked()) {
                            value = -1;
                        }

                        ContentValues values = new ContentValues();
                        // Type "200" stores its choice in display_genie_dialog, a different column
                        // from the one types "100" and "101" share, so the two prompts are turned
                        // off separately.
                        values.put("display_genie_dialog", value);
                        if (Logger.isDebugEnabled()) {
                            Logger.d(getClass(), "GENIE 다이얼로그 표시 여부 저장. value = " + value);
                        }
                        getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
                    } catch (Exception e) {
                        if (Logger.isErrorEnabled()) {
                            Logger.e(getClass(), "GENIE 다이얼로그 표시 여부 저장간 에러 발생. " + e.toString());
                        }
                    }

                    popup.dismiss();
                    finish();
                }
            });
            popup.show();
        }
        else {
            // Every unmatched type ends here. The message is always the reinstall string, and
            // error_msg is ignored.
            final PopupAlert popup = new PopupAlert(this, getResources().getString(R.string.reinstall), 2, PopupAlert.TYPE_A);
            popup.setCancelable(false); // 백키 눌러도 팝업 종료되지 않도록 함.
            popup.setButton(0, getResources().getString(R.string.yes), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    Intent intent = new Intent();
                    // Same extras as the retry path, but with the install action, so the service
                    // installs content instead of downloading it.
                    intent.setAction("com.kt.olleh.intent.action.INSTALL"); // 컨텐츠 설치 액션

                    intent.putExtra("contents_id", contentsId); // 컨텐츠ID
                    intent.putExtra("file_id", fileId); // 파일ID
                    intent.putExtra("content_name", contentName); // 컨텐츠명
                    intent.putExtra("type", sType); // 서비스 타입
                    intent.putExtra("appid", appId); // APP ID
                    intent.putExtra("adult", adult); // 성인 컨텐츠 여부

                    startService(intent);

                    popup.dismiss();
                    finish();
                }
            });
            popup.setButton(1, getResources().getString(R.string.no), new PopupOnClickListener(popup) {
                @Override
                public void onClick(View v) {
                    // No stores nothing and sends nothing. It only closes the dialog and the
                    // activity.
                    super.onClick(v);

                    popup.dismiss();
                    finish();
                }
            });
            popup.show();
        }
    }
}
