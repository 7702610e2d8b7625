package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic

/**
 * A talk with the topic it was held on, one row of the talk list.
 */
data class ToolboxTopicTalkPair(val topic: ToolboxTopic, val talk: ToolboxTalk)
