/*
 * Reads a single authYn value from a GET_SECURITY_KEY reply and keeps it as the raw string instead
 * of converting it to a boolean.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;

public class ResSecurityKey extends Response{
    
    /**
     * Starts as the empty string rather than null and is reset to it by clear, so getmAuthYn
     * returns that until an authYn node is read.
     */
    private String mAuthYn = "";

    public ResSecurityKey()
    {
        super(Command.GET_SECURITY_KEY);
    }
    
    public void clear()
    {
        mAuthYn = "";
        super.clear();
    }
    
    /**
     * Matches an authYn node directly, in any letter case, rather than inside a record element,
     * and returns true only then.
     */
    protected boolean searchTag(Node item)
    {
        boolean result = false;
        
        if (item != null)
        {
            String name = item.getNodeName();
            
            if (name != null)
            {
                if (name.equalsIgnoreCase("authYn")) 
                {
                    setmAuthYn(Response.getValue(item));
                    result = true;
                }
            }           
        }
        
        return result;
    }

    /**
     * Prints only authYn; unlike the other responses here, the base-class text is left out.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        IOUtil.addString(buf, "authYn", mAuthYn);
        return(buf.toString());
    }

    public String getmAuthYn() {
        return mAuthYn;
    }

    public void setmAuthYn(String mAuthYn) {
        this.mAuthYn = mAuthYn;
    }
}
