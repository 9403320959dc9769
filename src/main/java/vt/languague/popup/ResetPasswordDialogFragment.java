/*
 * Shows a reset-password popup whose OK button and image both make the hosting activity call its
 * hotline, while Cancel and the close icon only dismiss. onCreateView inflates the layout and
 * registers this fragment as the click listener on all four views, and onClick dispatches on the
 * view id. The fragment keeps no state of its own, so nothing is saved or restored.
 */
package vt.languague.popup;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vt.vsecurity.R;
import vt.vsecurity.sync.BaseActivity;

public class ResetPasswordDialogFragment extends DialogFragment implements
        View.OnClickListener
{

    private Button okButton;
    ImageView imageView;
    private Button cancelButton;
    private ImageView closeButton;

    public ResetPasswordDialogFragment()
    {
    }

    /**
     * Takes no arguments, so every instance behaves the same.
     */
    public static ResetPasswordDialogFragment newInstance()
    {
        return new ResetPasswordDialogFragment();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(getActivity());

        // Must come before setContentView, as Android requires feature requests before content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(layout);

        // With isCancelable() false, back and outside-touch dismissal are disabled.
        if (!isCancelable())
        {

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        } else
        {
            dialog.setCanceledOnTouchOutside(true);

        }

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The cast runs for every click, including the ones that only dismiss, so the host must be
        // a BaseActivity for any button to work.
        BaseActivity activity = (BaseActivity) getActivity();
        switch (v.getId())
        {
            // Cancel and the close icon both dismiss without telling the activity.
            case R.id.btnCancelMessage:
                dismiss();
                break;
            case R.id.ivCloseLogin:
                dismiss();
                break;

            case R.id.imgView:
                // The call is started before dismiss() runs.
                activity.callHotline();
                dismiss();
                break;
            // Same action as tapping the image; with no break it continues into default, which
            // only breaks.
            case R.id.btnOKReset:
                activity.callHotline();
                dismiss();
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_popup_reset_password,
                container, false);

        okButton = (Button) view.findViewById(R.id.btnOKReset);
        okButton.setOnClickListener(this);
        
        closeButton = (ImageView) view.findViewById(R.id.ivCloseLogin);
        closeButton.setOnClickListener(this);

        // The image is clickable too, routed through the imgView case.
        imageView = (ImageView) view.findViewById(R.id.imgView);
        imageView.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(R.id.btnCancelMessage);
        cancelButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the base state is saved, since the popup carries no data.
        super.onSaveInstanceState(outState);

    }

}
