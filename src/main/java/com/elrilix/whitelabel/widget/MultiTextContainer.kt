package com.elrilix.whitelabel.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.ToolboxNote

/**
 * One editable row per note-like item (notes, corrective actions, toolbox notes). Edits are
 * written into the items themselves, which their view model stores later.
 */
class MultiTextContainer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * store maps each row's tag back to an index in this list.
     */
    private var items: List<Any> = listOf()
    private var editing = false
    /**
     * Each EditText's watcher is kept so detach removes exactly the ones added.
     */
    private val watchers = mutableMapOf<EditText, TextWatcher>()

    init {
        orientation = VERTICAL
    }

    /**
     * Deleted items get no row, but indexes stay those of the given list. Only the author may
     * edit or remove an item. The id is not used by the rows.
     */
    fun setFields(fields: List<Any>?, userId: Long, id: Long, onRemove: (Int) -> Unit) {
        // Old rows lose their watchers before they are dropped.
        detach()
        removeAllViews()
        items = fields ?: listOf()
        items.forEachIndexed { index, item ->
            if (isDeleted(item)) return@forEachIndexed
            val row = LayoutInflater.from(context).inflate(R.layout.row_multi_text, this, false)
            // An item with no author never matches, so its row is read-only.
            val own = authorId(item) == userId
            row.findViewById<EditText>(R.id.etRowText).apply {
                setText(text(item))
                // The tag is the item's index in the given list, not the row's position.
                tag = index
                isEnabled = own
            }
            row.findViewById<View>(R.id.btnRemoveRow).apply {
                visibility = if (own) VISIBLE else GONE
                setOnClickListener { onRemove(index) }
            }
            addView(row)
        }
        // Listening starts only after the rows are filled, so loading the text never reaches
        // store.
        attach()
        // A row added for editing takes the focus as soon as it exists.
        if (editing) {
            // This is a one-shot flag, used by the next rebuild only.
            editing = false
            focusLast()
        }
    }

    fun editingRow() {
        editing = true
    }

    fun removeFocus() {
        findFocus()?.clearFocus()
    }

    fun focusLast() {
        editTexts().lastOrNull()?.requestFocus()
    }

    fun addTextChangeListenersToAllRows() = listen(true)

    /**
     * The toolbox screen's name for the same listening: every change is written at once, so a
     * note typed just before Finished is kept.
     */
    fun addTextChangeListenersToAllRowsByFocus() = listen(true)

    fun removeTextChangeListeners() = listen(false)

    // Listening outlives setFields, so rebuilt rows keep pushing edits.
    private var listening = false

    private fun listen(on: Boolean) {
        // Detaching first stops a repeated listen(true) from adding a second watcher to a row.
        detach()
        listening = on
        attach()
    }

    private fun attach() {
        if (!listening) return
        editTexts().forEach { editText ->
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = store(editText)
            }
            editText.addTextChangedListener(watcher)
            watchers[editText] = watcher
        }
    }

    private fun detach() {
        watchers.forEach { (editText, watcher) -> editText.removeTextChangedListener(watcher) }
        watchers.clear()
    }

    private fun store(editText: EditText) {
        val index = editText.tag as Int
        // An index outside the list is ignored.
        val item = items.getOrNull(index) ?: return
        val value = editText.text.toString()
        // Unchanged text returns early, so setting the same value never marks the item dirty.
        if (value == text(item)) return
        // An edited item is marked for posting.
        (item as? DirtyStateDbModel)?.dirtyAt = System.currentTimeMillis()
        when (item) {
            is Note -> item.text = value
            is CorrectiveAction -> item.text = value
            is ToolboxNote -> item.text = value
        }
    }

    /**
     * Every child comes from row_multi_text, so each has etRowText.
     */
    private fun editTexts(): List<EditText> = (0 until childCount).map { getChildAt(it).findViewById<EditText>(R.id.etRowText) }

    /**
     * Null text reads as an empty string.
     */
    private fun text(item: Any): String = when (item) {
        is Note -> item.text
        is CorrectiveAction -> item.text
        is ToolboxNote -> item.text
        else -> item.toString()
    } ?: ""

    private fun authorId(item: Any): Long? = when (item) {
        is Note -> item.author?.id
        is CorrectiveAction -> item.author?.id
        is ToolboxNote -> item.author?.id
        else -> null
    }

    /**
     * A null flag counts as not deleted.
     */
    private fun isDeleted(item: Any): Boolean = when (item) {
        is Note -> item.isDeleted
        is CorrectiveAction -> item.isDeleted
        is ToolboxNote -> item.isDeleted
        else -> false
    } == true
}
