/*
 * Gives every model a toString built by reflection from its fields, and leaves the Parcelable
 * methods to subclasses.
 */
package com.cyrero.music5.model.impl;

import android.os.Parcelable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public abstract class BaseModel implements Parcelable
{
    @Override
    public String toString()
    {
        return ReflectionToStringBuilder.toString(this);
    }
}
