// Stands in for com.shobhitpuri.custombuttons.GoogleSignInButton: a plain button for Google sign-in.
package com.shobhitpuri.custombuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class GoogleSignInButton extends Button {
    public GoogleSignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Iniciar sesión con Google");
        }
    }
}
