// Stand-in for the RongCloud IM kit's customer-service chat (not served by any registry; the real one
// talks to the cloud's service desk). A plain screen: the title and the user's nick name over a
// ConversationFragment for the customer-service conversation named by the data uri
// (rong://<package>/conversation/customer_service?targetId=<csId>&title=..). No agent answers.
package io.rong.imkit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.rong.imkit.fragment.ConversationFragment;

public class CustomerServiceActivity extends FragmentActivity {
    /** A fixed id (not from resources) so the fragment finds its container again after recreation. */
    private static final int CONTAINER_ID = 0x00C5C001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTag("rc_cs_title");
        String text = uri != null && uri.getQueryParameter("title") != null ? uri.getQueryParameter("title") : "客服";
        String nickName = getIntent().getStringExtra("nickName");
        title.setText(nickName != null ? text + " · " + nickName : text);
        root.addView(title);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            ConversationFragment fragment = new ConversationFragment();
            fragment.setUri(uri);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }
}
