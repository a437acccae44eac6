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

import com.garleno.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-choice picker of the dating shows (交友节目). Slot N is the triple tv_show_N, iv_show_N,
 * fy_show_N; the label texts are the values. The optional argument "data" holds the current choice
 * joined with "/"; confirming hands the chosen labels, in the order they were chosen, to the
 * listener given to setSelector.
 */
public class DatingShowDialogFragment extends DialogFragment {

    private static final int[] TEXT_IDS = {R.id.tv_show_1, R.id.tv_show_2, R.id.tv_show_3, R.id.tv_show_4,
            R.id.tv_show_5, R.id.tv_show_6, R.id.tv_show_7, R.id.tv_show_8};
    private static final int[] IMAGE_IDS = {R.id.iv_show_1, R.id.iv_show_2, R.id.iv_show_3, R.id.iv_show_4,
            R.id.iv_show_5, R.id.iv_show_6, R.id.iv_show_7, R.id.iv_show_8};
    private static final int[] FRAME_IDS = {R.id.fy_show_1, R.id.fy_show_2, R.id.fy_show_3, R.id.fy_show_4,
            R.id.fy_show_5, R.id.fy_show_6, R.id.fy_show_7, R.id.fy_show_8};

    List<TextView> textViews = new ArrayList<>();
    List<ImageView> imageViews = new ArrayList<>();
    List<FrameLayout> frameLayouts = new ArrayList<>();

    /**
     * Selected labels in the order they were chosen: the list handed to the listener on confirm.
     */
    List<String> strings = new ArrayList<>();

    private DatingShowDialogFragment.completed completed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dating_show, container, false);
        textViews.clear();
        imageViews.clear();
        frameLayouts.clear();
        for (int i = 0; i < TEXT_IDS.length; i++) {
            final int index = i;
            TextView textView = view.findViewById(TEXT_IDS[i]);
            textViews.add(textView);
            imageViews.add(view.findViewById(IMAGE_IDS[i]));
            frameLayouts.add(view.findViewById(FRAME_IDS[i]));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the label.
                    setSelected(index, !strings.contains(label(index)));
                }
            });
        }
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completed != null) {
                    completed.completed(new ArrayList<>(strings));
                }
                dismiss();
            }
        });

        strings.clear();
        if (getArguments() != null) {
            String data = getArguments().getString("data");
            if (data != null) {
                for (String s : data.split("/")) {
                    int index = indexOf(s.trim());
                    if (index >= 0 && !strings.contains(label(index))) {
                        setSelected(index, true);
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // 对话框宽度为屏幕宽度的85%
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private String label(int index) {
        return textViews.get(index).getText().toString().trim();
    }

    private int indexOf(String label) {
        for (int i = 0; i < textViews.size(); i++) {
            if (label(i).equals(label)) {
                return i;
            }
        }
        return -1;
    }

    private void setSelected(int index, boolean selected) {
        String label = label(index);
        if (selected) {
            strings.add(label);
            imageViews.get(index).setVisibility(View.VISIBLE);
            frameLayouts.get(index).setBackgroundColor(getResources().getColor(R.color.text_fef));
        } else {
            strings.remove(label);
            imageViews.get(index).setVisibility(View.GONE);
            frameLayouts.get(index).setBackgroundResource(R.drawable.shape_grey_rect_2_bg_white);
        }
    }

    public void setSelector(DatingShowDialogFragment.completed completed) {
        this.completed = completed;
    }

    public interface completed {
        void completed(List<String> data);
    }
}
