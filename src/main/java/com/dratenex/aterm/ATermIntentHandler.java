/*
 * Forwards the launching intent's action and extras to ATermService, then opens ATermActivity and
 * finishes itself, so this handler never stays on screen or in the back stack.
 */
package com.dratenex.aterm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the terminal from other screens: hands the intent (as "aterm.action.changeDirectory"
 * with the directory in "aterm.action.extra.pwd") to ATermService, which opens the tab, and
 * shows the terminal.
 */
public class ATermIntentHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent service = new Intent(this, ATermService.class);
        // A missing intent still starts the service and the terminal screen, only with no action
        // for the service to act on.
        if (intent != null) {
            service.setAction(intent.getAction());
            if (intent.getExtras() != null) {
                service.putExtras(intent.getExtras());
            }
        }
        startService(service);
        startActivity(new Intent(this, ATermActivity.class));
        finish();
    }
}
