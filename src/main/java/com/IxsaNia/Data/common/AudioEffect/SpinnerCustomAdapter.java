/*
 * Renders each preset in a spinner, both the closed view and the drop-down rows, as a text label
 * with an icon, through one shared row builder. Presets at or above the fragment's first custom id
 * show a remove icon that reports the row's position to a listener registered beforehand.
 */
package com.IxsaNia.Data.common.AudioEffect;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxsaNia.UI.fragment.AudioEffectFragment;

import java.util.List;

import jokern.ae.settings.activity.res.R;

public class SpinnerCustomAdapter extends ArrayAdapter {

    private Context context;
    /**
     * This is the same list handed to the superclass, and rows read presets from it by position,
     * so the position passed to the listener indexes into it.
     */
    private List<AEPreset> itemList;
    public interface RemoveButtonListener{
        public void onClick(int position);
    }

    /**
     * Only rows built after this call get the click handler, because the handler is attached while
     * a row is inflated.
     */
    public void setRemoveButtonListener(RemoveButtonListener listener) {
        this.listener = listener;
    }

    private RemoveButtonListener listener =null;
    public SpinnerCustomAdapter(Context context, int textViewResourceId, List<AEPreset> itemList) {

        super(context, textViewResourceId, itemList);

        this.context = context;

        this.itemList = itemList;

    }
    /**
     * The drop-down rows and the closed spinner share one layout, so both follow the same icon
     * rules.
     */
    @Override    public View getDropDownView(int position, View convertView,    ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

    // This method used to create the new custom view for individual items
    public View getCustomView(final int position, View convertView,    ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so no recycled row can
        // carry an old icon or handler.
        LayoutInflater inflater = (LayoutInflater) context            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_custom_item, parent, false);
        TextView v = (TextView) row.findViewById(R.id.spinner_text);

        // The font is loaded from the assets again for each row built.
        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Medium.ttf");
        v.setTypeface(myTypeFace);
        AEPreset preset = itemList.get(position);
        v.setText(preset.name);

        ImageView bt = (ImageView)row.findViewById(R.id.spinner_remove);
        // User presets get the cancel icon and a remove handler; lower ids get a different icon and
        // never reach the listener.
        if(preset.id >= AudioEffectFragment.FIRST_CUSTOM_PRESET_ID) {
            bt.setImageResource(jokern.noitification.res.R.drawable.cancel24);
            if(listener!=null){
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position is passed, not the preset, so the listener must
                        // look the preset up in the current list.
                        listener.onClick(position);
                    }
                });
            }
        }
        else
            bt.setImageResource(jokern.visualizer.screen.res.R.drawable.new_track48);
        return row;
    }

}
