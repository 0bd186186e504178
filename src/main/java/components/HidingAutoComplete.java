/*
 * Wraps an AutoCompleteTextView with a label that slides and fades in once text is typed and drops
 * out when the field empties. initViews inflates the layout into this LinearLayout, copies the
 * field's hint into the label, and installs a TextWatcher that drives showText and hideText. The
 * hasAnimate flag is set when a show starts and cleared only when a hide ends with the field still
 * empty, so later keystrokes don't restart the show. The adapter, the item-click listener and
 * clearing pass straight through to the inner field, which getAutoCompleteTextView also returns.
 */
package components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.axolotl.R;

public class HidingAutoComplete extends LinearLayout {
	private AutoCompleteTextView autoCompleteTextView_search;
	private TextView textView_searchHint;
	private int animationDuration=200;
	private LayoutInflater inflater = null;
	private boolean hasAnimate=false;
	//Constructor
    public HidingAutoComplete(Context context)
    {
        super(context);
        initViews(context);
    }
    
    public HidingAutoComplete(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public HidingAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews(context);
    }
    
    //Initial Views
    private void initViews(Context context){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hiding_layout, this, true);
        
        autoCompleteTextView_search = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView_search);
    	textView_searchHint = (TextView)findViewById(R.id.textView_searchHint);
    	// The label reuses the field's hint text, so the layout must give the AutoCompleteTextView
    	// a non-null hint.
    	textView_searchHint.setText(autoCompleteTextView_search.getHint().toString());
        
        isInEditMode();

    	autoCompleteTextView_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first character typed into an empty field shows the label; later
                // keystrokes find hasAnimate true and do nothing, while any change to empty starts
                // a hide.
                if(s.length()>0 && !hasAnimate){
                    showText();
                }else if(s.length()<=0){
                    hideText();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    
    //Clear text in AutoCompleteTextView
    public void clearText(){
    	// Setting empty text fires the watcher with length 0, which runs hideText.
    	autoCompleteTextView_search.setText("");
    }
    
    private void showText(){
        AnimatorSet set = new AnimatorSet();
        set.setDuration(animationDuration);
        set.setInterpolator(new OvershootInterpolator());

        // Fades the label to full opacity while moving its y from its measured height to 0; the
        // overshoot carries it briefly past 0.
        set.playTogether(
                ObjectAnimator.ofFloat(textView_searchHint, "alpha",  1),
                ObjectAnimator.ofFloat(textView_searchHint, "y", textView_searchHint.getMeasuredHeight(), 0)
        );

        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // Set as the show begins so that further keystrokes see it at once and skip
                // showText.
                hasAnimate=true;
                textView_searchHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    private void hideText(){
        AnimatorSet set = new AnimatorSet();
        set.setDuration(animationDuration);
        set.setInterpolator(new OvershootInterpolator());

        // Mirror of showText: fades the label to transparent and slides y from 0 down to the
        // measured height.
        set.playTogether(
                ObjectAnimator.ofFloat(textView_searchHint, "alpha",  0),
                ObjectAnimator.ofFloat(textView_searchHint, "y", 0, textView_searchHint.getMeasuredHeight())
        );

        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // hasAnimate stays true through a hide, so the watcher does not restart the show
                // for text typed meanwhile; this check covers that case.
                if(autoCompleteTextView_search.length()>0){
                    // Text came back during the hide, so bring the label back in.
                    showText();
                    return;
                }
                // INVISIBLE rather than GONE keeps the label's layout space.
                textView_searchHint.setVisibility(View.INVISIBLE);
                hasAnimate=false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }
    
    //Set Adapter for AutoCompleteTextView
    public <T extends ArrayAdapter> void setAdapter(T adapter){
    	autoCompleteTextView_search.setAdapter(adapter);
    }

    //Set OnItemListener for AutoCompleteTextView
    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener){
        autoCompleteTextView_search.setOnItemClickListener(clickListener);
    }

    /**
     * Gives callers the inner field for settings the wrapper methods don't cover.
     */
    public AutoCompleteTextView getAutoCompleteTextView(){
        return autoCompleteTextView_search;
    }
}
