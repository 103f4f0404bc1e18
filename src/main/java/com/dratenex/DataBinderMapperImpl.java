/*
 * Turns the root view of an inflated layout into the binding object for that layout, through the
 * androidx data binding mapper API. A static SparseIntArray first maps each R.layout id to a
 * private number from 1 to 103. getDataBinder then switches on that number, checks that the root
 * view's tag equals the exact string written for that layout, and builds a new binding around the
 * view. A layout id missing from the table returns null, while a known layout with no tag or a
 * different tag throws. The View[] overload handles only shortcut_key_option, and
 * collectDependencies returns one dependency, the base adapters mapper from the data binding
 * library.
 */
package com.dratenex;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import app.ui.binding.ActivityListBinding;
import app.ui.binding.AppChooserItemBinding;
import app.ui.binding.AppInfoBinding;
import app.ui.binding.AlgorithmBinding;
import app.ui.binding.ApkPropertiesBinding;
import app.ui.binding.ArchiveInfoBinding;
import app.ui.binding.ArchiveInfoBinding2;
import app.ui.binding.BatchRenameBinding;
import app.ui.binding.ButtonBinding;
import app.ui.binding.ByteInfoBinding;
import app.ui.binding.CharsetSettingsBinding;
import app.ui.binding.CheckableButtonBinding;
import app.ui.binding.CheckableDividerItemBinding;
import app.ui.binding.CheckableItemBinding;
import app.ui.binding.CheckableItemBinding2;
import app.ui.binding.CheckableItemBinding3;
import app.ui.binding.CheckableItemBinding4;
import app.ui.binding.CheckableItemBinding5;
import app.ui.binding.CheckableItemBinding6;
import app.ui.binding.CheckableItemBinding7;
import app.ui.binding.CheckableItemBinding8;
import app.ui.binding.CircleProgressBinding2;
import app.ui.binding.ClickCopyTextBinding;
import app.ui.binding.ColoredLinkBinding;
import app.ui.binding.CommandBinding;
import app.ui.binding.ConnectionFormBinding;
import app.ui.binding.ConnectionFormBinding2;
import app.ui.binding.ConnectionItemBinding;
import app.ui.binding.ConnectionOptionsBinding;
import app.ui.binding.ConnectionSettingsBinding;
import app.ui.binding.CryptoBinding;
import app.ui.binding.DetailItemBinding;
import app.ui.binding.DeleteButtonBinding;
import app.ui.binding.DeleteItemBinding;
import app.ui.binding.DeleteRowBinding;
import app.ui.binding.DevicePathBinding;
import app.ui.binding.DiffViewBinding;
import app.ui.binding.DiffViewBinding2;
import app.ui.binding.DividerItemBinding;
import app.ui.binding.DownloadItemBinding;
import app.ui.binding.DownloadProgressBinding;
import app.ui.binding.DrawerBinding;
import app.ui.binding.EditorLabelBinding;
import app.ui.binding.FileBrowserBinding;
import app.ui.binding.FileChooserHeaderBinding;
import app.ui.binding.FileInfoBinding;
import app.ui.binding.FileInfoBinding2;
import app.ui.binding.FileInfoBinding3;
import app.ui.binding.FileInfoBinding4;
import app.ui.binding.FileInfoItemBinding;
import app.ui.binding.FileItemBinding;
import app.ui.binding.FileItemBinding2;
import app.ui.binding.FileItemBinding3;
import app.ui.binding.FileItemBinding4;
import app.ui.binding.FilePageBinding;
import app.ui.binding.FilePathItemBinding;
import app.ui.binding.FilePermissionItemBinding;
import app.ui.binding.FileTypeItemBinding;
import app.ui.binding.FormatOptionsBinding;
import app.ui.binding.HexDecInputBinding;
import app.ui.binding.HexEditFooterBinding;
import app.ui.binding.HexEditorMainBinding;
import app.ui.binding.HexInfoBinding;
import app.ui.binding.HexInputTextWithTypeBinding;
import app.ui.binding.HostItemBinding;
import app.ui.binding.ImageTextItemBinding;
import app.ui.binding.ItemHeaderBinding;
import app.ui.binding.LabelValueBinding;
import app.ui.binding.ListItemBinding;
import app.ui.binding.ListItemBinding2;
import app.ui.binding.LoginFormBinding;
import app.ui.binding.MainBinding;
import app.ui.binding.MainBinding2;
import app.ui.binding.MainFragmentBinding;
import app.ui.binding.NumberInputBinding;
import app.ui.binding.OperationItemBinding2;
import app.ui.binding.OperationStatusBinding;
import app.ui.binding.OptionsBinding;
import app.ui.binding.PathPasswordBinding;
import app.ui.binding.PathSelectBinding;
import app.ui.binding.ProgressBinding;
import app.ui.binding.ProgressItemBinding2;
import app.ui.binding.ProgressItemBinding3;
import app.ui.binding.RepeatButtonBinding;
import app.ui.binding.ReplaceDialogBinding;
import app.ui.binding.SearchOptionsBinding;
import app.ui.binding.SectionListBinding;
import app.ui.binding.SelectableItemBinding;
import app.ui.binding.ServerEditorBinding;
import app.ui.binding.ServerSettingsBinding;
import app.ui.binding.Smb3SettingsBinding;
import app.ui.binding.SingleTextBinding;
import app.ui.binding.StorageItemBinding;
import app.ui.binding.TabItemBinding;
import app.ui.binding.TabItemBinding2;
import app.ui.binding.TaskItemBinding;
import app.ui.binding.TaskProgressBinding;
import app.ui.binding.TaskProgressBinding2;
import app.ui.binding.TerminalBinding;
import app.ui.binding.TerminalItemBinding;
import app.ui.binding.VersionInfoBinding;
import app.ui.binding.ViewOptionsBinding;
import app.ui.binding.AccountFormBinding;

import in.mfile.R;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;

/**
 * Holds no state except the static lookup table, so one instance can serve any number of calls.
 * Each successful lookup builds a new binding object; nothing is cached, so two calls with the
 * same view give two distinct bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 on purpose. SparseIntArray.get returns 0 for a key it does not hold,
   * so 0 has to stay free to mean unknown layout. The > 0 test in both getDataBinder overloads
   * depends on this.
   */
  private static final int LAYOUT_ACTIVITYATERM = 1;

  private static final int LAYOUT_ACTIVITYDIFFTEXT = 2;

  private static final int LAYOUT_ACTIVITYFILEPICKER = 3;

  private static final int LAYOUT_ACTIVITYFILES = 4;

  private static final int LAYOUT_ACTIVITYFTPSERVERCONFIG = 5;

  private static final int LAYOUT_ACTIVITYHEXEDITOR = 6;

  private static final int LAYOUT_ACTIVITYHTTPSERVERCONFIG = 7;

  private static final int LAYOUT_ACTIVITYIMAGEVIEWER = 8;

  private static final int LAYOUT_ACTIVITYTEXTEDITOR = 9;

  /**
   * The values run consecutively with no gaps. The code only needs each one to be positive and
   * distinct: a repeated value would give two switch labels the same constant, and the switch
   * would not compile.
   */
  private static final int LAYOUT_APKPROPERTYITEM = 10;

  private static final int LAYOUT_APPBARFILES = 11;

  private static final int LAYOUT_BASEPROPERTIES = 12;

  private static final int LAYOUT_BOTTOMCIRCLEPROGRESS = 13;

  private static final int LAYOUT_BOTTOMFILELOADINGPROGRESS = 14;

  private static final int LAYOUT_BOTTOMSHEETLISTITEM = 15;

  private static final int LAYOUT_BOTTOMSHEETOPENFILECONTENT = 16;

  private static final int LAYOUT_BOTTOMSHAREDFILECONTENT = 17;

  private static final int LAYOUT_BOTTOMTEXTPROGRESS = 18;

  private static final int LAYOUT_CUSTOMEXTRAKEYITEM = 19;

  /**
   * Values 20 through 42 belong to the dialog_ layouts. Like every constant here they are private,
   * so code outside this class only ever sees R.layout ids, never these numbers.
   */
  private static final int LAYOUT_DIALOGAPKPREVIEW = 20;

  private static final int LAYOUT_DIALOGARCHIVEEXTRACTPROGRESS = 21;

  private static final int LAYOUT_DIALOGARCHIVEOPTIONS = 22;

  private static final int LAYOUT_DIALOGASTYLEOPTIONS = 23;

  private static final int LAYOUT_DIALOGCHARSETCONVERTOPTIONS = 24;

  private static final int LAYOUT_DIALOGCOPYPROGRESS = 25;

  private static final int LAYOUT_DIALOGCREATEARCHIVE = 26;

  private static final int LAYOUT_DIALOGCREATEFTPDEVICE = 27;

  private static final int LAYOUT_DIALOGCREATESFTPDEVICE = 28;

  private static final int LAYOUT_DIALOGCREATESMB2DEVICE = 29;

  private static final int LAYOUT_DIALOGCREATESHSERVER = 30;

  private static final int LAYOUT_DIALOGCREATEWEBDAVDEVICE = 31;

  private static final int LAYOUT_DIALOGCUSTOMSCRIPT = 32;

  private static final int LAYOUT_DIALOGDELETECONFIRM = 33;

  private static final int LAYOUT_DIALOGDELETEPROGRESS = 34;

  private static final int LAYOUT_DIALOGEDITBOOKMARK = 35;

  private static final int LAYOUT_DIALOGEDITCOMMAND = 36;

  private static final int LAYOUT_DIALOGEDITKNOWNHOST = 37;

  private static final int LAYOUT_DIALOGSEARCHOPTIONS = 38;

  private static final int LAYOUT_DIALOGSELECTIONINPUT = 39;

  private static final int LAYOUT_DIALOGTESTARCHIVEPROGRESS = 40;

  private static final int LAYOUT_DIALOGUMOUNTPROGRESS = 41;

  private static final int LAYOUT_DIALOGUNARCHIVE = 42;

  private static final int LAYOUT_DOCUMENTSTATISTICS = 43;

  private static final int LAYOUT_EDITBOOKMARKDEVICEITEM = 44;

  private static final int LAYOUT_EXPANDABLEBOOKMARKCHILDITEM = 45;

  private static final int LAYOUT_EXPANDABLEDEVICECHILDITEM = 46;

  private static final int LAYOUT_EXPANDABLEMEDIACHILDITEM = 47;

  private static final int LAYOUT_EXPANDABLEMOUNTCHILDITEM = 48;

  private static final int LAYOUT_EXPANDABLETASKCHILDITEM = 49;

  private static final int LAYOUT_EXPANDABLETOOLSCHILDITEM = 50;

  private static final int LAYOUT_EXTRACONTROLKEYITEM = 51;

  private static final int LAYOUT_EXTRAKEYITEM = 52;

  private static final int LAYOUT_FILECHOOSERDEVICEITEM = 53;

  private static final int LAYOUT_FILECHOOSERLISTITEM = 54;

  private static final int LAYOUT_FILEITEMAPP = 55;

  private static final int LAYOUT_FILEITEMDETAILS = 56;

  private static final int LAYOUT_FILEITEMDETAILSPATH = 57;

  private static final int LAYOUT_FILEITEMGRID = 58;

  private static final int LAYOUT_FILEITEMGRIDSMALL = 59;

  private static final int LAYOUT_FILEITEMSIMPLE = 60;

  private static final int LAYOUT_FILEPAGEITEM = 61;

  private static final int LAYOUT_FRAGMENTBATCHRENAME = 62;

  private static final int LAYOUT_FRAGMENTCHECKSUM = 63;

  private static final int LAYOUT_FRAGMENTDIFFTEXT = 64;

  private static final int LAYOUT_FRAGMENTFILECHOOSER = 65;

  private static final int LAYOUT_FRAGMENTFILEPAGE = 66;

  private static final int LAYOUT_FRAGMENTPERMISSIONS = 67;

  /**
   * Values 68 to 78 belong to the hex_ layouts. hex_editor_main (73) is a separate entry from
   * activity_hex_editor (6), and each resolves to its own binding type.
   */
  private static final int LAYOUT_HEXCHECKSUMINSELECTION = 68;

  private static final int LAYOUT_HEXDATATYPEITEM = 69;

  private static final int LAYOUT_HEXDATATYPES = 70;

  private static final int LAYOUT_HEXDECINPUTTEXT = 71;

  private static final int LAYOUT_HEXDRAWERSTART = 72;

  private static final int LAYOUT_HEXEDITORMAIN = 73;

  private static final int LAYOUT_HEXFILEINFORMATION = 74;

  private static final int LAYOUT_HEXINPUTTEXTWITHTYPE = 75;

  private static final int LAYOUT_HEXTEMPLATELEAF = 76;

  private static final int LAYOUT_HEXTEMPLATENODE = 77;

  private static final int LAYOUT_HEXTEMPLATERESULTS = 78;

  private static final int LAYOUT_INPUTHISTORYITEM = 79;

  private static final int LAYOUT_LISTITEMCLIPBOARDFILE = 80;

  private static final int LAYOUT_LISTITEMCOMMAND = 81;

  private static final int LAYOUT_LISTITEMFUNCTION = 82;

  private static final int LAYOUT_LISTITEMKNOWNHOST = 83;

  private static final int LAYOUT_LISTITEMRECENT = 84;

  private static final int LAYOUT_LISTITEMSELECTBUFFER = 85;

  private static final int LAYOUT_LISTITEMSUBTITLE = 86;

  private static final int LAYOUT_LISTITEMTERM = 87;

  private static final int LAYOUT_POPUPFILEPAGELISTITEM = 88;

  private static final int LAYOUT_POPUPHEXLISTITEM = 89;

  private static final int LAYOUT_POPUPTEXTLISTITEM = 90;

  private static final int LAYOUT_POPUPWINDOWDIFFOPTIONS = 91;

  private static final int LAYOUT_POPUPWINDOWMENUSORT = 92;

  private static final int LAYOUT_SEARCHFLAGSOPTION = 93;

  private static final int LAYOUT_SHORTCUTKEYOPTION = 94;

  private static final int LAYOUT_SUBTITLEITEM = 95;

  private static final int LAYOUT_TEMPLATEFILEITEM = 96;

  private static final int LAYOUT_TERMINALLISTITEM = 97;

  private static final int LAYOUT_TESTARCHIVEINVALIDITEM = 98;

  private static final int LAYOUT_TESTARCHIVERESULTNOERRORS = 99;

  private static final int LAYOUT_TEXTTABITEM = 100;

  private static final int LAYOUT_TREENODEITEM = 101;

  /**
   * The last two constants, 102 and 103, close the range. 103 is also the initial capacity given
   * to the lookup table below, one slot for each layout.
   */
  private static final int LAYOUT_YARARULESLEAF = 102;

  private static final int LAYOUT_YARARULESNODE = 103;

  /**
   * Both overloads read this table. The field is public and SparseIntArray is mutable, so a put
   * made from anywhere else would change what later lookups return. The capacity of 103 only sets
   * the starting size; the array grows if more entries are added.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(103);

  static {
    // Runs once, when the class initializes, so the table is full before any getDataBinder call.
    // Keys are R.layout ids and values are the private numbers above. put replaces the value for a
    // key that is already present, so a repeated layout id would keep only its last number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_aterm, LAYOUT_ACTIVITYATERM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_diff_text, LAYOUT_ACTIVITYDIFFTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_file_picker, LAYOUT_ACTIVITYFILEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_files, LAYOUT_ACTIVITYFILES);
    // Example: the id in R.layout.activity_ftp_server_config maps to 5, and the switch turns 5
    // into a ServerSettingsBinding once the tag matches.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ftp_server_config, LAYOUT_ACTIVITYFTPSERVERCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hex_editor, LAYOUT_ACTIVITYHEXEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_http_server_config, LAYOUT_ACTIVITYHTTPSERVERCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_viewer, LAYOUT_ACTIVITYIMAGEVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_text_editor, LAYOUT_ACTIVITYTEXTEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.apk_property_item, LAYOUT_APKPROPERTYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_bar_files, LAYOUT_APPBARFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_properties, LAYOUT_BASEPROPERTIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_circle_progress, LAYOUT_BOTTOMCIRCLEPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_file_loading_progress, LAYOUT_BOTTOMFILELOADINGPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_list_item, LAYOUT_BOTTOMSHEETLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_open_file_content, LAYOUT_BOTTOMSHEETOPENFILECONTENT);
    // Value 17 sends bottom_sheet_shared_file_content to the case that builds an
    // ActivityListBinding. The case checks the tag against this same layout name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_shared_file_content, LAYOUT_BOTTOMSHAREDFILECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_text_progress, LAYOUT_BOTTOMTEXTPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_extra_key_item, LAYOUT_CUSTOMEXTRAKEYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_apk_preview, LAYOUT_DIALOGAPKPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_archive_extract_progress, LAYOUT_DIALOGARCHIVEEXTRACTPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_archive_options, LAYOUT_DIALOGARCHIVEOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_astyle_options, LAYOUT_DIALOGASTYLEOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_charset_convert_options, LAYOUT_DIALOGCHARSETCONVERTOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_copy_progress, LAYOUT_DIALOGCOPYPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_create_archive, LAYOUT_DIALOGCREATEARCHIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_create_ftp_device, LAYOUT_DIALOGCREATEFTPDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_create_sftp_device, LAYOUT_DIALOGCREATESFTPDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_create_smb2_device, LAYOUT_DIALOGCREATESMB2DEVICE);
    // Value 30 sends dialog_create_ssh_server to its case. That case expects a tag built from the
    // same layout name, ending in _0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_create_ssh_server, LAYOUT_DIALOGCREATESHSERVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_create_webdav_device, LAYOUT_DIALOGCREATEWEBDAVDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_custom_script, LAYOUT_DIALOGCUSTOMSCRIPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_confirm, LAYOUT_DIALOGDELETECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_progress, LAYOUT_DIALOGDELETEPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit_bookmark, LAYOUT_DIALOGEDITBOOKMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit_command, LAYOUT_DIALOGEDITCOMMAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit_known_host, LAYOUT_DIALOGEDITKNOWNHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_search_options, LAYOUT_DIALOGSEARCHOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_selection_input, LAYOUT_DIALOGSELECTIONINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_test_archive_progress, LAYOUT_DIALOGTESTARCHIVEPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_umount_progress, LAYOUT_DIALOGUMOUNTPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_unarchive, LAYOUT_DIALOGUNARCHIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.document_statistics, LAYOUT_DOCUMENTSTATISTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_bookmark_device_item, LAYOUT_EDITBOOKMARKDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expandable_bookmark_child_item, LAYOUT_EXPANDABLEBOOKMARKCHILDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expandable_device_child_item, LAYOUT_EXPANDABLEDEVICECHILDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expandable_media_child_item, LAYOUT_EXPANDABLEMEDIACHILDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expandable_mount_child_item, LAYOUT_EXPANDABLEMOUNTCHILDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expandable_task_child_item, LAYOUT_EXPANDABLETASKCHILDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expandable_tools_child_item, LAYOUT_EXPANDABLETOOLSCHILDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.extra_control_key_item, LAYOUT_EXTRACONTROLKEYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.extra_key_item, LAYOUT_EXTRAKEYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_chooser_device_item, LAYOUT_FILECHOOSERDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_chooser_list_item, LAYOUT_FILECHOOSERLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_item_app, LAYOUT_FILEITEMAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_item_details, LAYOUT_FILEITEMDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_item_details_path, LAYOUT_FILEITEMDETAILSPATH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_item_grid, LAYOUT_FILEITEMGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_item_grid_small, LAYOUT_FILEITEMGRIDSMALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_item_simple, LAYOUT_FILEITEMSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_page_item, LAYOUT_FILEPAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_batch_rename, LAYOUT_FRAGMENTBATCHRENAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_checksum, LAYOUT_FRAGMENTCHECKSUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_diff_text, LAYOUT_FRAGMENTDIFFTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_chooser, LAYOUT_FRAGMENTFILECHOOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_page, LAYOUT_FRAGMENTFILEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_permissions, LAYOUT_FRAGMENTPERMISSIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_checksum_in_selection, LAYOUT_HEXCHECKSUMINSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_data_type_item, LAYOUT_HEXDATATYPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_data_types, LAYOUT_HEXDATATYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_dec_input_text, LAYOUT_HEXDECINPUTTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_drawer_start, LAYOUT_HEXDRAWERSTART);
    // hex_editor_main gets 73, while activity_hex_editor above got 6. They are separate keys, so
    // the two layouts resolve independently and neither can shadow the other.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_editor_main, LAYOUT_HEXEDITORMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_file_information, LAYOUT_HEXFILEINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_input_text_with_type, LAYOUT_HEXINPUTTEXTWITHTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_template_leaf, LAYOUT_HEXTEMPLATELEAF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_template_node, LAYOUT_HEXTEMPLATENODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hex_template_results, LAYOUT_HEXTEMPLATERESULTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.input_history_item, LAYOUT_INPUTHISTORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_clipboard_file, LAYOUT_LISTITEMCLIPBOARDFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_command, LAYOUT_LISTITEMCOMMAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_function, LAYOUT_LISTITEMFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_known_host, LAYOUT_LISTITEMKNOWNHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_recent, LAYOUT_LISTITEMRECENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_select_buffer, LAYOUT_LISTITEMSELECTBUFFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_subtitle, LAYOUT_LISTITEMSUBTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_term, LAYOUT_LISTITEMTERM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_file_page_list_item, LAYOUT_POPUPFILEPAGELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_hex_list_item, LAYOUT_POPUPHEXLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_text_list_item, LAYOUT_POPUPTEXTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_window_diff_options, LAYOUT_POPUPWINDOWDIFFOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_window_menu_sort, LAYOUT_POPUPWINDOWMENUSORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_flags_option, LAYOUT_SEARCHFLAGSOPTION);
    // shortcut_key_option (94) is the only entry the View[] overload also recognises. Any other
    // layout id passed to that overload returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shortcut_key_option, LAYOUT_SHORTCUTKEYOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subtitle_item, LAYOUT_SUBTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_file_item, LAYOUT_TEMPLATEFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.terminal_list_item, LAYOUT_TERMINALLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.test_archive_invalid_item, LAYOUT_TESTARCHIVEINVALIDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.test_archive_result_no_errors, LAYOUT_TESTARCHIVERESULTNOERRORS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.text_tab_item, LAYOUT_TEXTTABITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tree_node_item, LAYOUT_TREENODEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yara_rules_leaf, LAYOUT_YARARULESLEAF);
    // Adding a layout takes three matching edits: a new positive constant, a put here, and a case
    // in the switch. An id put here with no case falls out of the switch and returns null instead
    // of a binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yara_rules_node, LAYOUT_YARARULESNODE);
  }

  /**
   * Returns the other mappers this one depends on. Each call builds a new list holding a new base
   * adapters mapper, so every caller gets its own list.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added on the next line.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Path for a layout with one root view. It returns null for a layout id not in the table, throws
   * RuntimeException when the view has no tag, and throws IllegalArgumentException when a known
   * layout's tag differs. Only a matching id and tag produce a binding.
   */
  @Override
  public final ViewDataBinding getDataBinder(View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so any id that was never put into the table
    // becomes 0 here. Example: R.layout.list_item_term gives 87, while an unregistered id gives 0
    // and goes straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known, so a view of an unregistered layout is never
      // inspected and may carry any tag or none.
      final Object tag = view.getTag();
      // A null tag is rejected before the switch, with its own message, so it is never reported as
      // a mismatch with Received: null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the string literal, not on the tag. A tag of any type therefore
      // works: a non-String tag just fails equals and reaches the throw, and its toString appears
      // in the message.
      switch(localizedLayoutId) {
        // Number 1. The check is exact and case-sensitive: "layout/activity_aterm_0" passes, but
        // the same text ending in _1, or with different letter case, reaches the throw.
        case  LAYOUT_ACTIVITYATERM: {
          if ("layout/activity_aterm_0".equals(tag)) {
            return new TerminalBinding(view);
          }
          // Reached only when the tag is non-null and differs, because the branch above returns.
          // The message names the expected layout and shows the tag actually received, which helps
          // when a view was inflated from a different layout than the id passed in.
          throw new IllegalArgumentException("The tag for activity_aterm is invalid. Received: " + tag);
        }
        // Number 2. The layout id and the tag must agree. A view tagged for fragment_diff_text but
        // passed with activity_diff_text's id is rejected here, even though its tag would pass in
        // case 64.
        case  LAYOUT_ACTIVITYDIFFTEXT: {
          if ("layout/activity_diff_text_0".equals(tag)) {
            return new DiffViewBinding2(view);
          }
          throw new IllegalArgumentException("The tag for activity_diff_text is invalid. Received: " + tag);
        }
        // Number 3. Example trace: R.layout.activity_file_picker gives 3, the tag
        // "layout/activity_file_picker_0" matches, and a MainBinding is built around that view.
        case  LAYOUT_ACTIVITYFILEPICKER: {
          if ("layout/activity_file_picker_0".equals(tag)) {
            return new MainBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_file_picker is invalid. Received: " + tag);
        }
        // Number 4. Each case builds exactly one binding type, so a caller that casts the result
        // needs to know which class this table pairs with the layout, here DrawerBinding.
        case  LAYOUT_ACTIVITYFILES: {
          if ("layout/activity_files_0".equals(tag)) {
            return new DrawerBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_files is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFTPSERVERCONFIG: {
          if ("layout/activity_ftp_server_config_0".equals(tag)) {
            return new ServerSettingsBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_ftp_server_config is invalid. Received: " + tag);
        }
        // Number 6, for the hex editor activity. Its binding type is not the one returned for
        // hex_editor_main (73); the two cases are unrelated.
        case  LAYOUT_ACTIVITYHEXEDITOR: {
          if ("layout/activity_hex_editor_0".equals(tag)) {
            return new HexEditorMainBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_hex_editor is invalid. Received: " + tag);
        }
        // Number 7. The case closes with a throw and never falls through, so a bad tag here can
        // never reach case 8 below.
        case  LAYOUT_ACTIVITYHTTPSERVERCONFIG: {
          if ("layout/activity_http_server_config_0".equals(tag)) {
            return new ConnectionSettingsBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_http_server_config is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGEVIEWER: {
          if ("layout/activity_image_viewer_0".equals(tag)) {
            return new MainBinding2(view);
          }
          throw new IllegalArgumentException("The tag for activity_image_viewer is invalid. Received: " + tag);
        }
        // Number 9. The tag string holds the layout name, so renaming the layout means updating
        // both the put above and the literal here.
        case  LAYOUT_ACTIVITYTEXTEDITOR: {
          if ("layout/activity_text_editor_0".equals(tag)) {
            return new FileBrowserBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_text_editor is invalid. Received: " + tag);
        }
        // Number 10. This is the first item layout in the list; like every case it works on one
        // root view and needs only that view's tag.
        case  LAYOUT_APKPROPERTYITEM: {
          if ("layout/apk_property_item_0".equals(tag)) {
            return new LabelValueBinding(view);
          }
          throw new IllegalArgumentException("The tag for apk_property_item is invalid. Received: " + tag);
        }
        case  LAYOUT_APPBARFILES: {
          if ("layout/app_bar_files_0".equals(tag)) {
            return new MainFragmentBinding(view);
          }
          throw new IllegalArgumentException("The tag for app_bar_files is invalid. Received: " + tag);
        }
        // Number 12. A FileInfoBinding3 is built; other FileInfoBinding variants belong to numbers
        // 43, 74 and 77, one per layout.
        case  LAYOUT_BASEPROPERTIES: {
          if ("layout/base_properties_0".equals(tag)) {
            return new FileInfoBinding3(view);
          }
          throw new IllegalArgumentException("The tag for base_properties is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMCIRCLEPROGRESS: {
          if ("layout/bottom_circle_progress_0".equals(tag)) {
            return new CircleProgressBinding2(view);
          }
          throw new IllegalArgumentException("The tag for bottom_circle_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMFILELOADINGPROGRESS: {
          if ("layout/bottom_file_loading_progress_0".equals(tag)) {
            return new DownloadProgressBinding(view);
          }
          throw new IllegalArgumentException("The tag for bottom_file_loading_progress is invalid. Received: " + tag);
        }
        // Number 15. List item layouts like this one are resolved on every call, and each call
        // returns a new binding object.
        case  LAYOUT_BOTTOMSHEETLISTITEM: {
          if ("layout/bottom_sheet_list_item_0".equals(tag)) {
            return new AppChooserItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETOPENFILECONTENT: {
          if ("layout/bottom_sheet_open_file_content_0".equals(tag)) {
            return new ItemHeaderBinding(view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_open_file_content is invalid. Received: " + tag);
        }
        // Number 17, whose constant name is shorter than the layout name. The tag literal follows
        // the layout name bottom_sheet_shared_file_content, not the constant's name.
        case  LAYOUT_BOTTOMSHAREDFILECONTENT: {
          if ("layout/bottom_sheet_shared_file_content_0".equals(tag)) {
            return new ActivityListBinding(view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_shared_file_content is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMTEXTPROGRESS: {
          if ("layout/bottom_text_progress_0".equals(tag)) {
            return new OperationStatusBinding(view);
          }
          throw new IllegalArgumentException("The tag for bottom_text_progress is invalid. Received: " + tag);
        }
        // Number 19. A view tagged "layout/custom_extra_key_item_0" gives a ButtonBinding; an
        // untagged view was already stopped by the null check before the switch.
        case  LAYOUT_CUSTOMEXTRAKEYITEM: {
          if ("layout/custom_extra_key_item_0".equals(tag)) {
            return new ButtonBinding(view);
          }
          throw new IllegalArgumentException("The tag for custom_extra_key_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAPKPREVIEW: {
          if ("layout/dialog_apk_preview_0".equals(tag)) {
            return new ApkPropertiesBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_apk_preview is invalid. Received: " + tag);
        }
        // Number 21. This and 25 are close in layout name, but each builds its own type:
        // TaskProgressBinding here and TaskProgressBinding2 for dialog_copy_progress.
        case  LAYOUT_DIALOGARCHIVEEXTRACTPROGRESS: {
          if ("layout/dialog_archive_extract_progress_0".equals(tag)) {
            return new TaskProgressBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_archive_extract_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGARCHIVEOPTIONS: {
          if ("layout/dialog_archive_options_0".equals(tag)) {
            return new ArchiveInfoBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_archive_options is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGASTYLEOPTIONS: {
          if ("layout/dialog_astyle_options_0".equals(tag)) {
            return new FormatOptionsBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_astyle_options is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHARSETCONVERTOPTIONS: {
          if ("layout/dialog_charset_convert_options_0".equals(tag)) {
            return new CharsetSettingsBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_charset_convert_options is invalid. Received: " + tag);
        }
        // Number 25. The equality test allows no prefix or partial match; the tag must be the
        // whole string, including the leading "layout/".
        case  LAYOUT_DIALOGCOPYPROGRESS: {
          if ("layout/dialog_copy_progress_0".equals(tag)) {
            return new TaskProgressBinding2(view);
          }
          throw new IllegalArgumentException("The tag for dialog_copy_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCREATEARCHIVE: {
          if ("layout/dialog_create_archive_0".equals(tag)) {
            return new PathPasswordBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_create_archive is invalid. Received: " + tag);
        }
        // Number 27. The device dialogs from 27 to 31 each return a different binding type, so a
        // caller needs the layout id to know which cast is valid.
        case  LAYOUT_DIALOGCREATEFTPDEVICE: {
          if ("layout/dialog_create_ftp_device_0".equals(tag)) {
            return new ConnectionFormBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_create_ftp_device is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCREATESFTPDEVICE: {
          if ("layout/dialog_create_sftp_device_0".equals(tag)) {
            return new ServerEditorBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_create_sftp_device is invalid. Received: " + tag);
        }
        // Number 29. Layout dialog_create_smb2_device returns a Smb3SettingsBinding; the type
        // comes only from this case, not from the layout name.
        case  LAYOUT_DIALOGCREATESMB2DEVICE: {
          if ("layout/dialog_create_smb2_device_0".equals(tag)) {
            return new Smb3SettingsBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_create_smb2_device is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCREATESHSERVER: {
          if ("layout/dialog_create_ssh_server_0".equals(tag)) {
            return new ConnectionFormBinding2(view);
          }
          throw new IllegalArgumentException("The tag for dialog_create_ssh_server is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCREATEWEBDAVDEVICE: {
          if ("layout/dialog_create_webdav_device_0".equals(tag)) {
            return new AccountFormBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_create_webdav_device is invalid. Received: " + tag);
        }
        // Number 32. As in every case, a failure here throws IllegalArgumentException, while a
        // missing tag throws the more general RuntimeException before the switch.
        case  LAYOUT_DIALOGCUSTOMSCRIPT: {
          if ("layout/dialog_custom_script_0".equals(tag)) {
            return new EditorLabelBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_custom_script is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETECONFIRM: {
          if ("layout/dialog_delete_confirm_0".equals(tag)) {
            return new OperationItemBinding2(view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_confirm is invalid. Received: " + tag);
        }
        // Number 34. Three progress dialogs (34, 40, 41) map to three different binding types:
        // ProgressItemBinding3, ProgressBinding and ProgressItemBinding2.
        case  LAYOUT_DIALOGDELETEPROGRESS: {
          if ("layout/dialog_delete_progress_0".equals(tag)) {
            return new ProgressItemBinding3(view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITBOOKMARK: {
          if ("layout/dialog_edit_bookmark_0".equals(tag)) {
            return new DevicePathBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_bookmark is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITCOMMAND: {
          if ("layout/dialog_edit_command_0".equals(tag)) {
            return new CommandBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_command is invalid. Received: " + tag);
        }
        // Number 37. A tag of "layout/dialog_edit_known_host_0" gives a CryptoBinding; any other
        // non-null value throws with that value in the message.
        case  LAYOUT_DIALOGEDITKNOWNHOST: {
          if ("layout/dialog_edit_known_host_0".equals(tag)) {
            return new CryptoBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_known_host is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSEARCHOPTIONS: {
          if ("layout/dialog_search_options_0".equals(tag)) {
            return new SearchOptionsBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_search_options is invalid. Received: " + tag);
        }
        // Number 39. This dialog layout returns HexDecInputBinding, while hex_dec_input_text (71)
        // returns NumberInputBinding; the pairing comes from the case, not from similar names.
        case  LAYOUT_DIALOGSELECTIONINPUT: {
          if ("layout/dialog_selection_input_0".equals(tag)) {
            return new HexDecInputBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_selection_input is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTESTARCHIVEPROGRESS: {
          if ("layout/dialog_test_archive_progress_0".equals(tag)) {
            return new ProgressBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_test_archive_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUMOUNTPROGRESS: {
          if ("layout/dialog_umount_progress_0".equals(tag)) {
            return new ProgressItemBinding2(view);
          }
          throw new IllegalArgumentException("The tag for dialog_umount_progress is invalid. Received: " + tag);
        }
        // Number 42, the last dialog entry. Numbers after it are non-dialog layouts again,
        // starting with document_statistics at 43.
        case  LAYOUT_DIALOGUNARCHIVE: {
          if ("layout/dialog_unarchive_0".equals(tag)) {
            return new PathSelectBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_unarchive is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTSTATISTICS: {
          if ("layout/document_statistics_0".equals(tag)) {
            return new FileInfoBinding2(view);
          }
          throw new IllegalArgumentException("The tag for document_statistics is invalid. Received: " + tag);
        }
        // Number 44. Returns a DownloadItemBinding for edit_bookmark_device_item, fixed by this
        // case alone.
        case  LAYOUT_EDITBOOKMARKDEVICEITEM: {
          if ("layout/edit_bookmark_device_item_0".equals(tag)) {
            return new DownloadItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for edit_bookmark_device_item is invalid. Received: " + tag);
        }
        // Numbers 45 to 50 are the expandable child items. Each still needs its own exact tag, so
        // a view inflated from one child layout cannot be bound as another.
        case  LAYOUT_EXPANDABLEBOOKMARKCHILDITEM: {
          if ("layout/expandable_bookmark_child_item_0".equals(tag)) {
            return new FileItemBinding2(view);
          }
          throw new IllegalArgumentException("The tag for expandable_bookmark_child_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPANDABLEDEVICECHILDITEM: {
          if ("layout/expandable_device_child_item_0".equals(tag)) {
            return new FileItemBinding3(view);
          }
          throw new IllegalArgumentException("The tag for expandable_device_child_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPANDABLEMEDIACHILDITEM: {
          if ("layout/expandable_media_child_item_0".equals(tag)) {
            return new FileTypeItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for expandable_media_child_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPANDABLEMOUNTCHILDITEM: {
          if ("layout/expandable_mount_child_item_0".equals(tag)) {
            return new FilePathItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for expandable_mount_child_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPANDABLETASKCHILDITEM: {
          if ("layout/expandable_task_child_item_0".equals(tag)) {
            return new TaskItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for expandable_task_child_item is invalid. Received: " + tag);
        }
        // Number 50. Like the other cases it either returns a binding or throws, so execution
        // never continues to the next case.
        case  LAYOUT_EXPANDABLETOOLSCHILDITEM: {
          if ("layout/expandable_tools_child_item_0".equals(tag)) {
            return new ConnectionItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for expandable_tools_child_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EXTRACONTROLKEYITEM: {
          if ("layout/extra_control_key_item_0".equals(tag)) {
            return new CheckableButtonBinding(view);
          }
          throw new IllegalArgumentException("The tag for extra_control_key_item is invalid. Received: " + tag);
        }
        // Number 52. extra_key_item gives a RepeatButtonBinding, while extra_control_key_item (51)
        // gives a CheckableButtonBinding.
        case  LAYOUT_EXTRAKEYITEM: {
          if ("layout/extra_key_item_0".equals(tag)) {
            return new RepeatButtonBinding(view);
          }
          throw new IllegalArgumentException("The tag for extra_key_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FILECHOOSERDEVICEITEM: {
          if ("layout/file_chooser_device_item_0".equals(tag)) {
            return new StorageItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for file_chooser_device_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FILECHOOSERLISTITEM: {
          if ("layout/file_chooser_list_item_0".equals(tag)) {
            return new ImageTextItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for file_chooser_list_item is invalid. Received: " + tag);
        }
        // Number 55. A tag such as "layout/file_item_app_1" fails the exact comparison and throws,
        // even though the layout name part matches.
        case  LAYOUT_FILEITEMAPP: {
          if ("layout/file_item_app_0".equals(tag)) {
            return new AppInfoBinding(view);
          }
          throw new IllegalArgumentException("The tag for file_item_app is invalid. Received: " + tag);
        }
        // Numbers 56 to 60 are the file item layouts. Details, grid, small grid and simple each
        // return a separate CheckableItemBinding variant, and details_path returns a
        // ListItemBinding2.
        case  LAYOUT_FILEITEMDETAILS: {
          if ("layout/file_item_details_0".equals(tag)) {
            return new CheckableItemBinding4(view);
          }
          throw new IllegalArgumentException("The tag for file_item_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FILEITEMDETAILSPATH: {
          if ("layout/file_item_details_path_0".equals(tag)) {
            return new ListItemBinding2(view);
          }
          throw new IllegalArgumentException("The tag for file_item_details_path is invalid. Received: " + tag);
        }
        case  LAYOUT_FILEITEMGRID: {
          if ("layout/file_item_grid_0".equals(tag)) {
            return new CheckableItemBinding6(view);
          }
          throw new IllegalArgumentException("The tag for file_item_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_FILEITEMGRIDSMALL: {
          if ("layout/file_item_grid_small_0".equals(tag)) {
            return new CheckableItemBinding7(view);
          }
          throw new IllegalArgumentException("The tag for file_item_grid_small is invalid. Received: " + tag);
        }
        case  LAYOUT_FILEITEMSIMPLE: {
          if ("layout/file_item_simple_0".equals(tag)) {
            return new CheckableItemBinding8(view);
          }
          throw new IllegalArgumentException("The tag for file_item_simple is invalid. Received: " + tag);
        }
        // Number 61. file_page_item gives TabItemBinding2, while text_tab_item (100) gives
        // TabItemBinding.
        case  LAYOUT_FILEPAGEITEM: {
          if ("layout/file_page_item_0".equals(tag)) {
            return new TabItemBinding2(view);
          }
          throw new IllegalArgumentException("The tag for file_page_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBATCHRENAME: {
          if ("layout/fragment_batch_rename_0".equals(tag)) {
            return new BatchRenameBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_batch_rename is invalid. Received: " + tag);
        }
        // Number 63. fragment_checksum returns a LoginFormBinding; callers casting the result need
        // that class, whatever the layout is called.
        case  LAYOUT_FRAGMENTCHECKSUM: {
          if ("layout/fragment_checksum_0".equals(tag)) {
            return new LoginFormBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_checksum is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIFFTEXT: {
          if ("layout/fragment_diff_text_0".equals(tag)) {
            return new DiffViewBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_diff_text is invalid. Received: " + tag);
        }
        // Number 65. Each fragment layout from 62 to 67 is matched only through its exact tag.
        case  LAYOUT_FRAGMENTFILECHOOSER: {
          if ("layout/fragment_file_chooser_0".equals(tag)) {
            return new FileChooserHeaderBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_chooser is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILEPAGE: {
          if ("layout/fragment_file_page_0".equals(tag)) {
            return new FilePageBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPERMISSIONS: {
          if ("layout/fragment_permissions_0".equals(tag)) {
            return new FilePermissionItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_permissions is invalid. Received: " + tag);
        }
        // Number 68, the first of the hex_ layouts. It returns AlgorithmBinding.
        case  LAYOUT_HEXCHECKSUMINSELECTION: {
          if ("layout/hex_checksum_in_selection_0".equals(tag)) {
            return new AlgorithmBinding(view);
          }
          throw new IllegalArgumentException("The tag for hex_checksum_in_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_HEXDATATYPEITEM: {
          if ("layout/hex_data_type_item_0".equals(tag)) {
            return new ByteInfoBinding(view);
          }
          throw new IllegalArgumentException("The tag for hex_data_type_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HEXDATATYPES: {
          if ("layout/hex_data_types_0".equals(tag)) {
            return new SectionListBinding(view);
          }
          throw new IllegalArgumentException("The tag for hex_data_types is invalid. Received: " + tag);
        }
        case  LAYOUT_HEXDECINPUTTEXT: {
          if ("layout/hex_dec_input_text_0".equals(tag)) {
            return new NumberInputBinding(view);
          }
          throw new IllegalArgumentException("The tag for hex_dec_input_text is invalid. Received: " + tag);
        }
        // Number 72. hex_drawer_start returns a HexInputTextWithTypeBinding, and
        // hex_input_text_with_type (75) returns a FileItemBinding4. Each pairing is set only by
        // its case.
        case  LAYOUT_HEXDRAWERSTART: {
          if ("layout/hex_drawer_start_0".equals(tag)) {
            return new HexInputTextWithTypeBinding(view);
          }
          throw new IllegalArgumentException("The tag for hex_drawer_start is invalid. Received: " + tag);
        }
        // Number 73. This is the hex_editor_main layout, which returns HexEditFooterBinding, not
        // the HexEditorMainBinding built for 6.
        case  LAYOUT_HEXEDITORMAIN: {
          if ("layout/hex_editor_main_0".equals(tag)) {
            return new HexEditFooterBinding(view);
          }
          throw new IllegalArgumentException("The tag for hex_editor_main is invalid. Received: " + tag);
        }
        case  LAYOUT_HEXFILEINFORMATION: {
          if ("layout/hex_file_information_0".equals(tag)) {
            return new FileInfoBinding4(view);
          }
          throw new IllegalArgumentException("The tag for hex_file_information is invalid. Received: " + tag);
        }
        case  LAYOUT_HEXINPUTTEXTWITHTYPE: {
          if ("layout/hex_input_text_with_type_0".equals(tag)) {
            return new FileItemBinding4(view);
          }
          throw new IllegalArgumentException("The tag for hex_input_text_with_type is invalid. Received: " + tag);
        }
        // Numbers 76 and 77 are the template leaf and node layouts. They return different types,
        // so a tree adapter has to pass the right layout id for each row kind.
        case  LAYOUT_HEXTEMPLATELEAF: {
          if ("layout/hex_template_leaf_0".equals(tag)) {
            return new FileInfoItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for hex_template_leaf is invalid. Received: " + tag);
        }
        case  LAYOUT_HEXTEMPLATENODE: {
          if ("layout/hex_template_node_0".equals(tag)) {
            return new FileInfoBinding(view);
          }
          throw new IllegalArgumentException("The tag for hex_template_node is invalid. Received: " + tag);
        }
        case  LAYOUT_HEXTEMPLATERESULTS: {
          if ("layout/hex_template_results_0".equals(tag)) {
            return new HexInfoBinding(view);
          }
          throw new IllegalArgumentException("The tag for hex_template_results is invalid. Received: " + tag);
        }
        // Number 79. input_history_item returns DeleteButtonBinding. An id for this layout with a
        // missing tag never gets here; the null check throws first.
        case  LAYOUT_INPUTHISTORYITEM: {
          if ("layout/input_history_item_0".equals(tag)) {
            return new DeleteButtonBinding(view);
          }
          throw new IllegalArgumentException("The tag for input_history_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCLIPBOARDFILE: {
          if ("layout/list_item_clipboard_file_0".equals(tag)) {
            return new ListItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for list_item_clipboard_file is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCOMMAND: {
          if ("layout/list_item_command_0".equals(tag)) {
            return new DividerItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for list_item_command is invalid. Received: " + tag);
        }
        // Number 82. list_item_function gives the plain CheckableItemBinding; the numbered
        // variants 2 to 8 each belong to other layouts.
        case  LAYOUT_LISTITEMFUNCTION: {
          if ("layout/list_item_function_0".equals(tag)) {
            return new CheckableItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for list_item_function is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMKNOWNHOST: {
          if ("layout/list_item_known_host_0".equals(tag)) {
            return new HostItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for list_item_known_host is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMRECENT: {
          if ("layout/list_item_recent_0".equals(tag)) {
            return new DetailItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for list_item_recent is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSELECTBUFFER: {
          if ("layout/list_item_select_buffer_0".equals(tag)) {
            return new CheckableItemBinding2(view);
          }
          throw new IllegalArgumentException("The tag for list_item_select_buffer is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSUBTITLE: {
          if ("layout/list_item_subtitle_0".equals(tag)) {
            return new SelectableItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for list_item_subtitle is invalid. Received: " + tag);
        }
        // Number 87, reached from the example above: R.layout.list_item_term maps to 87, and the
        // tag "layout/list_item_term_0" gives a TerminalItemBinding.
        case  LAYOUT_LISTITEMTERM: {
          if ("layout/list_item_term_0".equals(tag)) {
            return new TerminalItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for list_item_term is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPFILEPAGELISTITEM: {
          if ("layout/popup_file_page_list_item_0".equals(tag)) {
            return new FileItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for popup_file_page_list_item is invalid. Received: " + tag);
        }
        // Numbers 88 to 90 are the popup list items. Each returns its own type: FileItemBinding,
        // DeleteItemBinding and DeleteRowBinding.
        case  LAYOUT_POPUPHEXLISTITEM: {
          if ("layout/popup_hex_list_item_0".equals(tag)) {
            return new DeleteItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for popup_hex_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPTEXTLISTITEM: {
          if ("layout/popup_text_list_item_0".equals(tag)) {
            return new DeleteRowBinding(view);
          }
          throw new IllegalArgumentException("The tag for popup_text_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWDIFFOPTIONS: {
          if ("layout/popup_window_diff_options_0".equals(tag)) {
            return new OptionsBinding(view);
          }
          throw new IllegalArgumentException("The tag for popup_window_diff_options is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWMENUSORT: {
          if ("layout/popup_window_menu_sort_0".equals(tag)) {
            return new ViewOptionsBinding(view);
          }
          throw new IllegalArgumentException("The tag for popup_window_menu_sort is invalid. Received: " + tag);
        }
        // Number 93. search_flags_option returns a ReplaceDialogBinding when its tag matches
        // exactly.
        case  LAYOUT_SEARCHFLAGSOPTION: {
          if ("layout/search_flags_option_0".equals(tag)) {
            return new ReplaceDialogBinding(view);
          }
          throw new IllegalArgumentException("The tag for search_flags_option is invalid. Received: " + tag);
        }
        // Number 94 is the only case whose binding constructor takes a View array. The single root
        // is wrapped in a one-element array, which gives the same binding as calling the View[]
        // overload with just this view.
        case  LAYOUT_SHORTCUTKEYOPTION: {
          if ("layout/shortcut_key_option_0".equals(tag)) {
            return new ConnectionOptionsBinding(new View[] {view});
          }
          throw new IllegalArgumentException("The tag for shortcut_key_option is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBTITLEITEM: {
          if ("layout/subtitle_item_0".equals(tag)) {
            return new SingleTextBinding(view);
          }
          throw new IllegalArgumentException("The tag for subtitle_item is invalid. Received: " + tag);
        }
        // Number 96. template_file_item returns a VersionInfoBinding; the cases after it cover 97
        // to 103 in order.
        case  LAYOUT_TEMPLATEFILEITEM: {
          if ("layout/template_file_item_0".equals(tag)) {
            return new VersionInfoBinding(view);
          }
          throw new IllegalArgumentException("The tag for template_file_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TERMINALLISTITEM: {
          if ("layout/terminal_list_item_0".equals(tag)) {
            return new CheckableDividerItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for terminal_list_item is invalid. Received: " + tag);
        }
        // Numbers 98 and 99 are the archive test rows. An invalid item gives ColoredLinkBinding,
        // and the no-errors result gives ArchiveInfoBinding2.
        case  LAYOUT_TESTARCHIVEINVALIDITEM: {
          if ("layout/test_archive_invalid_item_0".equals(tag)) {
            return new ColoredLinkBinding(view);
          }
          throw new IllegalArgumentException("The tag for test_archive_invalid_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TESTARCHIVERESULTNOERRORS: {
          if ("layout/test_archive_result_no_errors_0".equals(tag)) {
            return new ArchiveInfoBinding2(view);
          }
          throw new IllegalArgumentException("The tag for test_archive_result_no_errors is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTTABITEM: {
          if ("layout/text_tab_item_0".equals(tag)) {
            return new TabItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for text_tab_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TREENODEITEM: {
          if ("layout/tree_node_item_0".equals(tag)) {
            return new CheckableItemBinding3(view);
          }
          throw new IllegalArgumentException("The tag for tree_node_item is invalid. Received: " + tag);
        }
        // Numbers 102 and 103 are the yara leaf and node layouts, giving ClickCopyTextBinding and
        // CheckableItemBinding5.
        case  LAYOUT_YARARULESLEAF: {
          if ("layout/yara_rules_leaf_0".equals(tag)) {
            return new ClickCopyTextBinding(view);
          }
          throw new IllegalArgumentException("The tag for yara_rules_leaf is invalid. Received: " + tag);
        }
        // Number 103, the highest value in the table and the last case. A value above 103 could
        // only appear if another entry were put into the public table, and it would fall out of
        // the switch.
        case  LAYOUT_YARARULESNODE: {
          if ("layout/yara_rules_node_0".equals(tag)) {
            return new CheckableItemBinding5(view);
          }
          throw new IllegalArgumentException("The tag for yara_rules_node is invalid. Received: " + tag);
        }
      }
    }
    // Reached for an id the table does not hold, and for a registered id with no matching case.
    // Returning null reports that this mapper does not handle the layout, without raising an
    // error.
    return null;
  }

  /**
   * Path that takes the roots as an array. It handles only shortcut_key_option; every other id,
   * known or not, returns null, and an empty array returns null before any lookup.
   */
  @Override
  public final ViewDataBinding getDataBinder(View[] views, int layoutId) {
    // Checked first so that views[0] below cannot go out of bounds. A null array throws
    // NullPointerException at this length read.
    if(views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload: 94 for shortcut_key_option, and 0 for an id not in
    // the table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the tags on views[1] onward are not checked here.
      final Object tag = views[0].getTag();
      // As in the single-view path, a missing tag on the first root throws RuntimeException before
      // the layout-specific check.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // A known id other than 94, such as 6 for activity_hex_editor, matches no case and falls
      // through to return null, so this overload never builds those bindings.
      switch(localizedLayoutId) {
        case  LAYOUT_SHORTCUTKEYOPTION: {
          if ("layout/shortcut_key_option_0".equals(tag)) {
            // The whole array is passed on, so the binding receives every root view, not only the
            // first one, whose tag was checked.
            return new ConnectionOptionsBinding(views);
          }
          throw new IllegalArgumentException("The tag for shortcut_key_option is invalid. Received: " + tag);
        }
      }
    }
    // Covers an unknown id and any known id other than 94 alike; neither is treated as an error.
    return null;
  }
}
