/*
 * Thank-you screen that greets the username stored in the "dddz" preferences. Its single button
 * opens mMainActivity with the extra "onekey" set to "0".
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;

public class Transaction_Complete extends Activity implements View.OnClickListener {
    private Button complete_but;
    private TextView complete_name;
    private String member_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("dddz", Context.MODE_PRIVATE);
        // Defaults to an empty string, so the greeting is still shown, with no name, when nothing
        // is stored.
        member_name = preferences.getString("username","");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.transaction_complete);
        complete_but = (Button) findViewById(R.id.complete_but);
        complete_but.setOnClickListener(this);
        complete_name = (TextView) findViewById(R.id.complete_name);
        complete_name.setText("尊敬的"+member_name + "阁下：");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.complete_but:
                // The "onekey" value "0" is what mMainActivity receives from this screen; nothing
                // else is passed.
                Intent intent = new Intent(this, mMainActivity.class);
                intent.putExtra("onekey","0");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
