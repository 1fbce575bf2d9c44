// Stand-in for Firebase Authentication's FirebaseAuth: nobody is signed in at first; the
// stand-in sign-in screen (com.firebase.ui.auth.SignInStandInActivity) signs one local account
// in, and signOut() ends it. Who is signed in is kept for the process.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Called by the stand-in sign-in screen only. */
    public void signInLocalAccount() {
        currentUser = new FirebaseUser("local-user", "Local User", "local.user@localhost");
    }
}
