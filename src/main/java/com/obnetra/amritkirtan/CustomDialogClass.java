/*
 * Shows a title-less dialog whose text is read from the static Fragment_notification.Message when
 * the dialog is first created. Only the yes button is wired. It opens the APP_LINK resource in a
 * viewer when the message mentions a new update; otherwise it just closes the dialog. The dialog
 * is dismissed after every click.
 */
package com.obnetra.amritkirtan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialogClass extends Dialog implements View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public Button yes,no;
    public String msg;
    public TextView mg;

    public CustomDialogClass(Activity a) {
        super(a);

        this.activity = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        yes = (Button) findViewById(R.id.btn_yes);
        mg = (TextView) findViewById(R.id.txt_dia);
        yes.setOnClickListener(this);
         msg= Fragment_notification.Message;

        mg.setText(msg);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.btn_yes:

                // The match is a case-sensitive substring test, so only messages containing
                // exactly "new update is available" open the link.
                if (msg.contains("new update is available"))
                {
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW)
                            .setData(Uri.parse(activity.getResources().getString(R.string.APP_LINK)));
                    activity.startActivity(i);
                }
                else
                {
                    dismiss();
                }
                break;
            default:
                break;

        }
        dismiss();
    }

}
