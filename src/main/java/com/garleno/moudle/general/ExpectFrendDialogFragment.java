/*
 * Shows a dialog of six selectable labels. Each label is a text view paired with a check image and
 * a framed background at the same index in the three bound view lists. The fragment's arguments
 * may carry a "data" string of labels joined by "/". onCreateView splits it into the shared
 * strings list and highlights those labels, and tapping a label toggles both its highlight and its
 * presence in that list. The confirm button hands the list to the listener given through
 * setSelector and closes the dialog, but with no listener set the dialog stays open.
 */
package com.garleno.moudle.general;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garleno.R;

import java.util.ArrayList;
import java.util.List;

public class ExpectFrendDialogFragment extends DialogFragment {

    @BindView(R.id.positive_button)
    TextView positive_button;
    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindViews({R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6})
    List<TextView> textViews;
    @BindViews({R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6})
    List<ImageView> imageViews;

    @BindViews({R.id.fy_1, R.id.fy_2, R.id.fy_3, R.id.fy_4, R.id.fy_5, R.id.fy_6})
    List<FrameLayout> frameLayouts;

    /**
     * Current selection, in the order entries were added; it starts from the argument string, and
     * the same list object is passed to the listener on confirm.
     */
    List<String> strings = new ArrayList<>();

    private ExpectFrendDialogFragment.completed completed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(inflater.getContext());
        View view = layoutInflater.inflate(R.layout.dialog_expect_frend, container, false);
        // Binding must happen before the argument parsing below, because setData reaches into the
        // bound view lists; the returned Unbinder is released in onDestroyView.
        binder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            String data = getArguments().getString("data");
            // Example: "A/B" splits into "A" and "B", each added and then highlighted. Each piece
            // is added before setData runs, so setData always finds it present and shows it as
            // selected. A piece matching none of the six labels stays in the list with no
            // highlight.
            if (data != null && !data.isEmpty() && data.contains("/")) {
                String[] split = data.split("/");
                for (String s : split) {
                    strings.add(s);
                    setData(s);
                }
            } else if (data != null && !data.contains("/")) {
                strings.add(data);
                setData(data);

            }
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // 对话框宽度为屏幕宽度的85%
            DisplayMetrics metrics = new DisplayMetrics();
            // Example: a 1080-pixel-wide screen gives a 918-pixel-wide dialog; the height follows
            // the content.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * A label tap toggles its own index: if the label's trimmed text is not yet in strings it
     * becomes selected, otherwise deselected. For this to work, the text shown in tv_N has to
     * equal the string that setData maps to index N-1, or preloaded choices will not toggle off.
     */
    @OnClick({R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.iv_close, R.id.positive_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                ExpectFrendDialogFragment.this.dismiss();
                break;
            case R.id.tv_1:
                setImageView(0, !strings.contains(textViews.get(0).getText().toString().trim()));
                break;
            case R.id.tv_2:
                setImageView(1, !strings.contains(textViews.get(1).getText().toString().trim()));
                break;
            case R.id.tv_3:
                setImageView(2, !strings.contains(textViews.get(2).getText().toString().trim()));
                break;
            case R.id.tv_4:
                setImageView(3, !strings.contains(textViews.get(3).getText().toString().trim()));
                break;
            case R.id.tv_5:
                setImageView(4, !strings.contains(textViews.get(4).getText().toString().trim()));
                break;
            case R.id.tv_6:
                setImageView(5, !strings.contains(textViews.get(5).getText().toString().trim()));
                break;
            case R.id.positive_button:
                // Without a listener, confirm does nothing and the dialog stays open.
                if (completed != null) {
                    completed.completed(strings);
                    ExpectFrendDialogFragment.this.dismiss();
                }
                break;
        }
    }

    /**
     * Maps each of the six fixed labels to its slot index; this mapping, not the order in the
     * argument string, decides which frame lights up. Unknown labels match no case and change no
     * view.
     */
    private void setData(String str) {
        switch (str) {
            case "有趣":
                updateImageView(1, strings.contains(str));
                break;
            case "关爱我":
                updateImageView(3, strings.contains(str));
                break;
            case "大方":
                updateImageView(2, strings.contains(str));
                break;
            case "看感觉":
                updateImageView(4, strings.contains(str));
                break;
            case "看脸":
                updateImageView(0, strings.contains(str));
                break;
            case "无所谓":
                updateImageView(5, strings.contains(str));
                break;
        }
    }


    /**
     * Changes only the visuals of a slot and leaves strings untouched, which is why onCreateView
     * adds each entry to the list itself before calling setData.
     */
    private void updateImageView(int index, boolean b) {
        if (b) {
            imageViews.get(index).setVisibility(View.VISIBLE);
            frameLayouts.get(index).setBackgroundColor(getResources().getColor(R.color.text_fef));
        } else {
            imageViews.get(index).setVisibility(View.GONE);
            frameLayouts.get(index).setBackgroundResource(R.drawable.shape_grey_rect_2_bg_white);
        }
    }

    /**
     * Keeps list and visuals in step: selecting appends the label's trimmed text, and deselecting
     * removes the first matching entry.
     */
    private void setImageView(int index, boolean b) {
        if (b) {
            imageViews.get(index).setVisibility(View.VISIBLE);
            strings.add(textViews.get(index).getText().toString().trim());
            frameLayouts.get(index).setBackgroundColor(getResources().getColor(R.color.text_fef));
        } else {
            strings.remove(textViews.get(index).getText().toString().trim());
            imageViews.get(index).setVisibility(View.GONE);

            frameLayouts.get(index).setBackgroundResource(R.drawable.shape_grey_rect_2_bg_white);

        }
    }

    /**
     * The listener set here is the only way the selection leaves the dialog.
     */
    public void setSelector(ExpectFrendDialogFragment.completed completed) {
        this.completed = completed;
    }

    public interface completed {
        void completed(List<String> data);
    }

    public Unbinder binder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view lists are null, so setImageView and updateImageView must not
        // run once the view is destroyed.
        binder.unbind();
    }
}
