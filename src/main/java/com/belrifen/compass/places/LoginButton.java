/*
 * Image button that creates its own LoginController, passing itself. The field initializer runs in
 * each of the three constructors right after the superclass constructor.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class LoginButton extends ImageButton {

  private LoginController loginHelper = new LoginController(this);

  public LoginButton(Context context) {
    super(context);
  }

  public LoginButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LoginButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

}
