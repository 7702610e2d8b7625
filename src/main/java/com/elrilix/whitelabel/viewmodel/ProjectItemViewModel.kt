package com.elrilix.whitelabel.viewmodel

/**
 * The rows of the project screen in display order. An expandable row has two destinations, reports
 * already filed (Edit) and a new one (Create), so it opens to show both buttons.
 */
enum class ProjectItemViewModel(val expandable: Boolean) {
    INSPECTIONS(true),
    MOBILE_FORMS(true),
    TOOLBOX_TALKS(true),
    PROCEDURES(false),
    PROCESS_FLOWS(false),
    /**
     * A row that is not expandable leads to one destination, with no Edit/Create choice.
     */
    FILE_CABINET(false)
}
