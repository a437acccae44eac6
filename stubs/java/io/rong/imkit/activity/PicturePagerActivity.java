// Stand-in for the RongCloud IM kit's picture viewer (not served by any registry): a plain screen that
// shows the image of the ImageMessage in the extra "message" (a Message); a tap closes it. Started by
// the action io.rong.imkit.intent.action.picturepagerview.
package io.rong.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class PicturePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().setExtrasClassLoader(Message.class.getClassLoader());
        Message message = getIntent().getParcelableExtra("message");
        AsyncImageView image = new AsyncImageView(this);
        image.setTag("rc_photo");
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (message != null && message.getContent() instanceof ImageMessage) {
            image.setResource(((ImageMessage) message.getContent()).getMediaUri());
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
