/*
 * Array adapter that shows each string in a scrollable text row. A row is either rendered from
 * HTML at a fixed size or shown as plain text at the stored clue size.
 */
package puzzles.alba.mazeescapepuzzle.grid;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import puzzles.alba.mazeescapepuzzle.R;
import puzzles.alba.mazeescapepuzzle.StatsPrefs;

public class TextRowAdapter extends ArrayAdapter<String> {
    private List<String> items = null;
    private int layoutResId;
    private Context context = null;
    private boolean htmlEnabled = false;

    public TextRowAdapter(Context ctx, int rowLayoutId, List<String> items, boolean html) {
        super(ctx, rowLayoutId, items);
        // Remember our parameters
        this.context = ctx;
        this.htmlEnabled = html;

        this.layoutResId = rowLayoutId;
        this.items = items;
    }
    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        // A recycled row is reused as it is; only its text and size are reset below.
        View rowView = convertView;
        if (null == rowView) {
            // Inflate the row layout
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutResId, null);
        }

        // Show custom row for text view
        TextView textView = (TextView) rowView.findViewById(R.id.rowTextViewDef);

        textView.setMovementMethod(new ScrollingMovementMethod());

        textView.setSelected(true);

        // A null item sets nothing, so a recycled row keeps the text it showed before.
        if (items.get(position)!= null) {
            try {if (htmlEnabled){
                // HTML rows use a fixed 13sp; plain rows take getClueSize, which is 18sp unless
                // changed.
                textView.setText(Html.fromHtml(items.get(position)));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);	}
                else {textView.setText(items.get(position));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, StatsPrefs.getClueSize(getContext()));}
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return rowView;
    }

}
