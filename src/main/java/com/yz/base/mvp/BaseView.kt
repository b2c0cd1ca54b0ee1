/*
 * Marker interface with no members, used as the view type bound for presenters.
 */
package com.yz.base.mvp

interface BaseView
