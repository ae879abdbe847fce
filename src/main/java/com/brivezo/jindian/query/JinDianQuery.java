/*
 * Builds and sends one server request asking for the discount a member card gets on a given plan,
 * and hands the reply, parsed as a MemberDiscount, to the caller's listener.
 */
package com.brivezo.jindian.query;

import android.content.Context;

import com.brivezo.app.MovieApp;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.query.Action;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.wrapper.IRespondListener;

public class JinDianQuery {

	public static void queryMemberDiscount(Context context,String membercard_no,String plan_id,IRespondListener<MemberDiscount> listener){
		RequestParams params = new RequestParams();
		// The action value picks the server method and is written inline rather than taken from
		// Action.
		params.add(Action.ACTION, "member_Discount")
		.add("membercard_no", membercard_no)
		.add("plan_id", plan_id);

		HttpRequest request = new MovieRequest(context, MovieApp.sServerBuyMember,
				params);
		RequestWrapper.queryObject(context, request, "",
				MemberDiscount.class, listener);
	}
}
