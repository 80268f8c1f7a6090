/*
 * Callback given a changed property's name and its new value.
 */
package org.cocos2dx.javascript.model;

public interface OnPropertyChangedListener {
    void onChanged(String propertyName, Object value);
}
