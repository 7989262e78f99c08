/*
 * Shows a paged list of comments for the book whose id the host activity passes in its intent
 * extra "bId". onViewCreated sets up the recycler and adapter and then requests page 1. After
 * that, the adapter's load-more callback raises pg and requests the next page. commentList's
 * success handler replaces the rows on page 1 and appends them on later pages, while
 * commentListError steps pg back when a later page fails. Tapping a photo opens
 * ImageBrowseActivity with the comment's non-empty image URLs, and tapping praise marks the
 * comment praised in the local list.
 */
package com.brinetor.tiantianhuiben.module.book

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.api.ApiBookComments
import com.brinetor.tiantianhuiben.bean.CommentListBean
import com.brinetor.tiantianhuiben.common.BaseFragment
import com.brinetor.tiantianhuiben.common.ListLoadMoreViews
import com.brinetor.tiantianhuiben.common.WrapContentLinearLayoutManager
import com.brinetor.tiantianhuiben.module.ImageBrowseActivity
import com.brinetor.tiantianhuiben.utils.ResCodeUtil
import com.chad.library.adapter.base.BaseQuickAdapter

import org.jetbrains.anko.toast
import org.jetbrains.anko.support.v4.startActivity

import rx.functions.Action1

class BookDetailCommentFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * The adapter calls this near the end of the list. pg is raised before the request, so
     * commentListError has to undo the increment if that page fails.
     */
    override fun onLoadMoreRequested() {
        pg++
        commentList(activity.intent.extras.getString("bId"), pg, "0")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_bookdetail_comment, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        initRecycler()
        // The "0" third argument passes unchanged into ApiBookComments.commentList, the same as on
        // load-more.
        commentList(activity.intent.extras.getString("bId"), pg, "0")
    }

    /**
     * Page most recently requested, starting at 1. Page 1 replaces the list contents and every
     * later page appends to them.
     */
    var pg = 1
    lateinit var adapter: BookDetailCommentAdapter
    lateinit var emptyView: View

    fun initRecycler() {
        view.findViewById<RecyclerView>(R.id.bookdetail_comment_recycler).layoutManager = WrapContentLinearLayoutManager(activity.applicationContext)
        adapter = BookDetailCommentAdapter()
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        adapter.setLoadMoreView(ListLoadMoreViews())
        adapter.setOnLoadMoreListener(this, view.findViewById<RecyclerView>(R.id.bookdetail_comment_recycler))
        // Inflated once here, and attached only when page 1 leaves the adapter with no rows.
        emptyView = View.inflate(activity.applicationContext, R.layout.empty_view, null)
        view.findViewById<RecyclerView>(R.id.bookdetail_comment_recycler).adapter = adapter
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            var srcs = ArrayList<String>()
            var item = adapter.data.get(position) as CommentListBean.LBean
            if (item.bc_imga.length > 0) {
                srcs.add(item.bc_imga)
            }
            if (item.bc_imgb.length > 0) {
                srcs.add(item.bc_imgb)
            }
            if (item.bc_imgc.length > 0) {
                srcs.add(item.bc_imgc)
            }
            when (view.id) {
                R.id.bookdetail_comment_item_photo1 -> {
                    // photo1 opens the viewer at index 0, the place bc_imga takes whenever it is
                    // non-empty.
                    startActivity<ImageBrowseActivity>("images" to srcs, "location" to 0)
                }
                R.id.bookdetail_comment_item_photo2 -> {
                    // indexOf returns the first match, so if bc_imgb equals bc_imga the viewer
                    // opens at index 0.
                    startActivity<ImageBrowseActivity>("images" to srcs, "location" to srcs.indexOf(item.bc_imgb))
                }
                R.id.bookdetail_comment_item_photo3 -> {
                    startActivity<ImageBrowseActivity>("images" to srcs, "location" to srcs.indexOf(item.bc_imgc))
                }
                R.id.bookdetail_comment_item_praise_ll -> {
                    // When is_p is 1 the comment counts as already praised, so only a toast
                    // appears and the data stays as it is.
                    if ((adapter.data.get(position) as CommentListBean.LBean).is_p == 1) {
                        activity.toast("已经赞过了")
                    } else {
                        // The praise is only reflected in the local list
                        (adapter.data.get(position) as CommentListBean.LBean).is_p = 1
                        (adapter.data.get(position) as CommentListBean.LBean).n_p = (adapter.data.get(position) as CommentListBean.LBean).n_p + 1
                        // Redraws every row so the new praise count and state show up.
                        adapter.notifyDataSetChanged()
                    }
                }

            }

        }
    }

    fun commentList(b_id: String, page: Int, oId: String) {
        ApiBookComments.commentList(b_id, page, oId, context)
                .subscribe(Action1 {
                    // A code of 100 is treated as success. Any other code runs the same rollback
                    // as a failed request and passes the code to ResCodeUtil.showRemind.
                    if (it.m != 100) {
                        commentListError()
                        ResCodeUtil.showRemind(it.m, context)
                    } else {
                        if (pg == 1) {
                            // setNewData replaces the whole list. If the result leaves no rows,
                            // the empty view is shown instead.
                            adapter.setNewData(it.l)
                            if (adapter.data.isEmpty()) {
                                adapter.emptyView = emptyView
                            }
                        } else {
                            // On later pages a null or empty list ends load-more. A non-empty list
                            // is appended and allows another request.
                            if (it.l?.isNotEmpty() == true) {
                                it.l?.forEach { adapter.addData(it) }
                                adapter.loadMoreComplete()
                            } else {
                                adapter.loadMoreEnd()
                            }
                        }
                    }
                }, Action1 {
                    // A failed request follows the same path as an error code, followed by a
                    // network toast.
                    commentListError()
                    activity.toast("网络异常")
                })
    }

    fun commentListError() {
        // On page 1 the empty view is shown only when nothing is loaded yet, so rows that are
        // already there stay visible.
        if (pg == 1) {
            if (adapter.data.isEmpty()) {
                adapter.emptyView = emptyView
            }
        } else {
            // Step back so the next load-more retries the failed page
            pg--
            adapter.loadMoreFail()
        }
    }
}
