/*
 * Builds the screen from values that DataEngine_Reg_Login already holds from the last server
 * reply: the description text and the update URL. They are read only in onCreate and the Market
 * click, so the reply must be stored before this Activity starts. Market hands the update URL to
 * whatever app handles ACTION_VIEW, and Exit only closes this screen.
 */
package com.solretra.ORadio.Internals.Reg_Login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solretra.android.radio.R;

/**
 * Shown when login answers out of credit: the server's message, Market and Exit. Nothing here
 * leads on into the app.
 */
public class RegistrationFailed_Exit extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_fail);

		TextView error_Text = (TextView) findViewById(R.id.Error_Reg_Fail_TextView);
		error_Text.setText(DataEngine_Reg_Login.server_Response_description);

		Button market_Button = (Button) findViewById(R.id.Button_Market);
		market_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// get_Value gives "" when the reply had no updateurl element, so in that case the
				// Market button does nothing rather than firing an intent for an empty Uri.
				if (!DataEngine_Reg_Login.server_Response_updateURl.equals("")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DataEngine_Reg_Login.server_Response_updateURl)));
				}
			}
		});

		Button exit_Button = (Button) findViewById(R.id.Button_Exit);
		exit_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
