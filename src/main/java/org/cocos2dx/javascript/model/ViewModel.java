/*
 * Base for observable models: subclasses call onPropertyChanged after changing a field, and the
 * single listener stored here, if set, receives the name and value.
 */
package org.cocos2dx.javascript.model;

public class ViewModel {
    private OnPropertyChangedListener onPropertyChangedListener;

    protected void onPropertyChanged(String propertyName, Object value) {
        if (onPropertyChangedListener != null) {
            onPropertyChangedListener.onChanged(propertyName, value);
        }
    }

    public OnPropertyChangedListener getOnPropertyChangedListener() {
        return onPropertyChangedListener;
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setOnPropertyChangedListener(OnPropertyChangedListener onPropertyChangedListener) {
        this.onPropertyChangedListener = onPropertyChangedListener;
    }

}
