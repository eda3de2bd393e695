/*
 * Shows either the information section or the impressum section, chosen by the title passed in the
 * starting intent under MainActivity.EXTRA_MESSAGE. That title is set on the toolbar, the matching
 * include is made visible and the other is set to gone. Any click handled by this activity,
 * including the home button, returns to MainActivity.
 */
package de.alvotix.erinnerungsorte.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import de.alvotix.erinnerungsorte.MainActivity;
import de.alvotix.erinnerungsorte.R;

public class InfoImprActivity extends BaseActivity implements View.OnClickListener {

    public String title;
    private RelativeLayout rlImpressumLayoutInclude;
    private RelativeLayout rlInformationLayoutInclude;
    public String titleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_impr);

        rlInformationLayoutInclude = findViewById(R.id.informationLayoutInclude);
        rlImpressumLayoutInclude = findViewById(R.id.impressumLayoutInclude);
        // getStringExtra returns null if the starting intent has no such extra.
        title = getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE);
        titleInfo = getResources().getString(R.string.title_activity_information);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton homeButton = toolbar.findViewById(R.id.ibHome);
        homeButton.setOnClickListener(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(title);
        }

        // Only an exact match with the information title shows the information section; any other
        // title shows the impressum.
        if (title.equals(titleInfo)) {
            rlInformationLayoutInclude.setVisibility(View.VISIBLE);
            rlImpressumLayoutInclude.setVisibility(View.GONE);
        } else {
            rlImpressumLayoutInclude.setVisibility(View.VISIBLE);
            rlInformationLayoutInclude.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Unlike the base class, the clicked view is not checked, so every click routed here
        // starts MainActivity.
        Intent intenHome = new Intent(this, MainActivity.class);
        startActivity(intenHome);
    }

    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

}
