/*
 * Reads the app's white-label settings from Android resources into read-only properties. It does
 * this once, in the constructor, and covers the app name, base URLs, boolean module flags and
 * display labels for each module. Many labels are built from a base label, either by putting it
 * into a shared format resource with String.format or by trimming it with getSingleForm, so each
 * base label is assigned before the labels made from it. The constructor also overwrites the
 * mutable companion values for severity, observation and answer labels. Code reading those statics
 * sees resource text only after a Config has been built, and sees the hard-coded defaults before
 * that.
 */
package com.elrilix.whitelabel.util

import android.content.res.Resources

import com.elrilix.whitelabel.R

/**
 * Holds the configuration data read from the Android resource files: feature flags, base URLs
 * and the display strings used by the different modules.
 */

class Config( res: Resources) {

    /**
     * None of these vals has an initializer; the init block assigns each one exactly once, and
     * each explicit getter just returns the stored field.
     */
    val appName: String
        get() = field

    /**
     * Stored exactly as the host_base_url resource text, with no checks, trimming or slash
     * handling.
     */
    val hostBaseURL: String
        get() = field

    val shareBaseURL: String
        get() = field


    // <editor-fold desc="Feature flags (Boolean)">
    val hasObservations: Boolean
        get() = field        // Project Observations

    /**
     * The flags are read straight from R.bool resources, so their values depend only on the
     * resource set compiled into the app.
     */
    val hasNews: Boolean
        get() = field            // Company News section

    val hasToolboxTalks: Boolean
        get() = field        // Toolbox Talks module

    val hasProcedures: Boolean
        get() = field        // Procedures module

    val hasProcessFlows: Boolean
        get() = field        // Process Flows module

    val hasFileCabinet: Boolean
        get() = field        // File Cabinet


    // <editor-fold desc="String displays for different modules">
    val projectsDisplay: String
        get() = field

    /**
     * Filled in by the init block from projectsDisplay through the shared search-hint format, not
     * read directly from a resource.
     */
    val projectsSearchDisplay: String
        get() = field

    val projectsFilterDisplay: String
        get() = field

    val projectsNameDisplay: String
        get() = field

    val projectsChooseDisplay: String
        get() = field


    val openIssuesDisplay: String
        get() = field

    val analyticsDisplay: String
        get() = field


    val lessonsLearnedDisplay: String
        get() = field

    /**
     * Computed rather than read: getSingleForm drops one trailing "s" from lessonsLearnedDisplay.
     */
    val lessonsLearnedSingle: String
        get() = field

    val createLessonsLearnedDisplay: String
        get() = field


    val batchReportingDisplay: String
        get() = field

    val batchReportingSingle: String
        get() = field

    val batchReportingChooseDisplay: String
        get() = field

    val batchReportingFilterDisplay: String
        get() = field

    val batchReportingFinalizeDisplay: String
        get() = field

    /**
     * Built in init from a literal "Email %s" format string rather than from a string resource.
     */
    val batchReportingEmailDisplay: String
        get() = field


    val supportDisplay: String
        get() = field


    val observationsDisplay: String
        get() = field

    val observationsSearchDisplay: String
        get() = field

    val observationsSingle: String
        get() = field

    val noteDisplay: String
        get() = field

    val correctiveActionDisplay: String
        get() = field


    val toolboxTalksDisplay: String
        get() = field

    val toolboxTalksSearchDisplay: String
        get() = field

    val toolboxTalksSingle: String
        get() = field


    val mobileFormsDisplay: String
        get() = field

    val mobileFormsSingle: String
        get() = field

    val mobileFormsSearchDisplay: String
        get() = field


    val proceduresDisplay: String
        get() = field

    val proceduresSearchDisplay: String
        get() = field


    val processFlowsDisplay: String
        get() = field

    val processFlowsSearchDisplay: String
        get() = field


    val fileCabinetDisplay: String
        get() = field

    val fileCabinetSearchDisplay: String
        get() = field


    val partyObservedDisplay: String
        get() = field

    val partyObservedChooseDisplay: String
        get() = field

    val partyObservedFilterDisplay: String
        get() = field


    val categoriesDisplay: String
        get() = field

    val categoriesSearchDisplay: String
        get() = field

    val topicDisplay: String
        get() = field

    val topicSearchDisplay: String
        get() = field
    // </editor-fold>


    // <editor-fold desc="Login strings">
    val loginLoadingMessageDisplay: String
        get() = field

    /**
     * Both login messages are plain resource reads with no formatting.
     */
    val initialLoginLoadingMessageDisplay: String
        get() = field
    // </editor-fold>

    init {
        // Observation values
        SEVERITY_LOW = res.getString(R.string.observation_low_severity).toUpperCase()
        // Each severity label is upper-cased with toUpperCase before it replaces the companion
        // default, so it takes the same upper-case form as the literals it overwrites.
        SEVERITY_MEDIUM = res.getString(R.string.observation_medium_severity).toUpperCase()
        SEVERITY_HIGH = res.getString(R.string.observation_high_severity).toUpperCase()

        // These read the same resources as observationsDisplay and openIssuesDisplay, which lets
        // code read the labels statically without holding a Config.
        OBSERVATION_DISPLAY = res.getString(R.string.observations_display)
        OPEN_ISSUES_DISPLAY = res.getString(R.string.open_issues_display)

        // Only these four answer keys are replaced from resources; the other companion answer
        // values keep their literals.
        ANSWER_FOLLOW_UP_REQUIRED = res.getString(R.string.observation_follow_up_required)
        ANSWER_ISSUE_RESOLVED = res.getString(R.string.observation_issue_resolved)
        ANSWER_PENDING_REVIEW = res.getString(R.string.pending_review)
        ANSWER_PENDING_APPROVE = res.getString(R.string.pending_approval)

        // URL basis
        appName =  res.getString(R.string.app_name)
        hostBaseURL = res.getString(R.string.host_base_url)
        shareBaseURL = res.getString(R.string.share_base_url)
        // Feature flags
        hasObservations = res.getBoolean(R.bool.has_observations)
        // hasNews is backed by the has_company_news resource.
        hasNews = res.getBoolean(R.bool.has_company_news)
        hasToolboxTalks = res.getBoolean(R.bool.has_toolbox_talks)
        hasProcedures = res.getBoolean(R.bool.has_procedures)
        hasProcessFlows = res.getBoolean(R.bool.has_process_flows)
        hasFileCabinet = res.getBoolean(R.bool.has_file_cabinet)

        // String displays
        // Projects-related strings
        projectsDisplay = res.getString(R.string.projects_display)

        // projectsDisplay must already be set here, because each format resource receives it as
        // its single argument. With a format of "Search %s" and a label of "Projects", the result
        // is "Search Projects". If a format has no placeholder, String.format ignores the extra
        // argument and returns the format text.
        projectsSearchDisplay = String.format(res.getString(R.string.projects_search_hint), projectsDisplay)
        projectsFilterDisplay = String.format(res.getString(R.string.filter_by_project), projectsDisplay)
        projectsNameDisplay = String.format(res.getString(R.string.project_name), projectsDisplay)
        projectsChooseDisplay = String.format(res.getString(R.string.choose_project), projectsDisplay)

        openIssuesDisplay = res.getString(R.string.open_issues_display)


        analyticsDisplay = res.getString(R.string.analytics_display)


        lessonsLearnedDisplay = res.getString(R.string.lessons_learned_display)
        // Calling getSingleForm here works before the remaining vals are assigned because it uses
        // only its argument and touches no properties.
        lessonsLearnedSingle = getSingleForm(lessonsLearnedDisplay)
        createLessonsLearnedDisplay = String.format(res.getString(R.string.create_x), lessonsLearnedDisplay)


        batchReportingDisplay = res.getString(R.string.batch_reporting_display)
        batchReportingSingle = getSingleForm(batchReportingDisplay)
        // The choose_project and filter_by_project formats are reused for batch reporting and
        // party observed, so their text has to read correctly with any of these labels.
        batchReportingChooseDisplay = String.format(res.getString(R.string.choose_project), batchReportingDisplay)
        batchReportingFilterDisplay = String.format(res.getString(R.string.filter_by_project), batchReportingDisplay)
        // This uses a literal format, so the result is "Finalize " followed by the batch reporting
        // label, whatever the resources hold.
        batchReportingFinalizeDisplay = String.format("Finalize %s", batchReportingDisplay)
        batchReportingEmailDisplay = String.format("Email %s", batchReportingDisplay)

        supportDisplay = res.getString(R.string.support_display)


        observationsDisplay = res.getString(R.string.observations_display)
        // The projects search-hint format is reused for observations, toolbox talks, mobile forms,
        // procedures, process flows, file cabinet, categories and topics.
        observationsSearchDisplay = String.format(res.getString(R.string.projects_search_hint), observationsDisplay)
        observationsSingle = getSingleForm(observationsDisplay)


        noteDisplay = res.getString(R.string.observation_note_header)
        correctiveActionDisplay = res.getString(R.string.observation_corrective_action_header)

        toolboxTalksDisplay = res.getString(R.string.toolbox_talks_display)
        toolboxTalksSearchDisplay = String.format(res.getString(R.string.projects_search_hint), toolboxTalksDisplay)
        toolboxTalksSingle = getSingleForm(toolboxTalksDisplay)

        mobileFormsDisplay = res.getString(R.string.mobile_form_display)
        mobileFormsSingle = getSingleForm(mobileFormsDisplay)
        mobileFormsSearchDisplay = String.format(res.getString(R.string.projects_search_hint), mobileFormsDisplay)

        proceduresDisplay = res.getString(R.string.procedure_display)
        proceduresSearchDisplay = String.format(res.getString(R.string.projects_search_hint), proceduresDisplay)

        processFlowsDisplay = res.getString(R.string.process_flow_display)
        processFlowsSearchDisplay = String.format(res.getString(R.string.projects_search_hint), processFlowsDisplay)

        fileCabinetDisplay = res.getString(R.string.app_file_cabinet)
        fileCabinetSearchDisplay = String.format(res.getString(R.string.projects_search_hint), fileCabinetDisplay)


        partyObservedDisplay = res.getString(R.string.observation_party_observed)
        partyObservedChooseDisplay = String.format(res.getString(R.string.choose_project), partyObservedDisplay)
        partyObservedFilterDisplay = String.format(res.getString(R.string.filter_by_project), partyObservedDisplay)

        categoriesDisplay = res.getString(R.string.categories_display)
        categoriesSearchDisplay = String.format(res.getString(R.string.projects_search_hint), categoriesDisplay)

        topicDisplay = res.getString(R.string.topics_display)
        topicSearchDisplay = String.format(res.getString(R.string.projects_search_hint), topicDisplay)


        // Login message resources
        loginLoadingMessageDisplay = res.getString(R.string.login_loading_message)
        // Separate resources let the first login show a different loading message from later
        // logins.
        initialLoginLoadingMessageDisplay = res.getString(R.string.app_login_message)
    }


    /**
     * Rough singular form of a display string, made by stripping a trailing plural suffix.
     */
    fun getSingleForm(input: String): String{
        // The input starts unchanged, so a string without a trailing "s" comes back as given:
        // "Toolbox Talks" becomes "Toolbox Talk", while "Support" and an empty string are returned
        // as they are.
        var result = input

        // The check is case-sensitive and removes one character, so "OBSERVATIONS" is returned
        // unchanged, while "Observations" becomes "Observation".
        if (input.endsWith("s"))
            result = input.substring(0, input.length - 1)
        else if (input.endsWith("es"))
            result = input.substring(0, input.length - 2)

        return result
    }

    /**
     * These are mutable statics shared by every Config instance. Each construction rewrites the
     * resource-backed ones, so they hold the values from the most recently built Config.
     */
    companion object {
        // <editor-fold desc="LOW/MEDIUM/HIGH severity">
        var SEVERITY_LOW = "LOW SEVERITY"
        var SEVERITY_MEDIUM = "MEDIUM SEVERITY"
        var SEVERITY_HIGH = "HIGH SEVERITY"
        // </editor-fold>

        var OBSERVATION_DISPLAY = "Observations"
        var OPEN_ISSUES_DISPLAY = "Open Issues"


        // <editor-fold desc="Common answer keys">
        var ANSWER_NA = "n/a"
        /**
         * ANSWER_NA and ANSWER_YES are never reassigned by Config and always keep these literals
         * unless other code changes them.
         */
        var ANSWER_YES = "Yes"

        var ANSWER_FOLLOW_UP_REQUIRED = "Follow Up Required"
        var ANSWER_ISSUE_RESOLVED = "Issue Resolved"

        /**
         * Both pending values are overwritten from the pending_review and pending_approval
         * resources when a Config is constructed.
         */
        var ANSWER_PENDING_REVIEW= "Pending Review"
        var ANSWER_PENDING_APPROVE = "Pending Approval"

        // </editor-fold>
    }
}
