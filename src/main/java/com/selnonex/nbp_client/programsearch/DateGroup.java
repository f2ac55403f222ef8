/*
 * Holds one date's search results as a list of channels, built up one add at a time and read by
 * the search adapter as the children of a date group.
 */
package com.selnonex.nbp_client.programsearch;

import com.selnonex.nbp_client.channel.Channel;

import java.util.ArrayList;
import java.util.List;

public final class DateGroup
{
    private String date;
    private List serviceChildren = null;
    private int id;

    /**
     * @return the serviceChildRen
     */
    public final List getServiceChildren()
    {
        return serviceChildren;
    }

    public final void addServiceChild(Channel channel)
    {
        // The list is created on the first add, so getServiceChildren returns null until then.
        if (serviceChildren == null)
        {
            serviceChildren = new ArrayList();
        }
        serviceChildren.add(channel);
    }

    public final void setDate(String date)
    {
        this.date = date;
    }

    @Override
    public final String toString()
    {
        return "DateGroupBean [id=" + id + ", date=" + date + ", serviceChildRen=" + serviceChildren + "]";
    }

}
