/*
 * Kinds of goods search, each holding the text sent as the type parameter.
 */
package com.tordelix.app.net.api;

public enum CategoryApi$SearchType
{
    STYLE("style"),
    CATEGORY("category");
    
    public final String paramValue;
    
    private CategoryApi$SearchType(final String paramValue) {
        this.paramValue = paramValue;
    }
}
