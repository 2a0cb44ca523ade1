package com.jokernteam.refreshandloadmore;

/**
 * Stand-in (stubs/) for the maker's refresh-and-load-more library, which is not served: what the
 * layout calls on a pull and at the end of its list.
 */
public interface MaterialRefreshListener {
    void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
