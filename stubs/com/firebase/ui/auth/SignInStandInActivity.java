// Stand-in for FirebaseUI's sign-in screen: signs the one local account in and finishes with
// RESULT_OK at once.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class SignInStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().signInLocalAccount();
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
