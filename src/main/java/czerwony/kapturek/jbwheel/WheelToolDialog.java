/*
 * Runs the configuration dialog for a Config. The constructor copies the Config's fields into
 * Swing controls and a table model, initUI lays them out, and initListeners wires up the buttons.
 * Edits stay in the widgets and in ActionsTableModel's row list until OK writes them back into the
 * same Config object and calls save; Cancel only disposes the dialog, so the Config is left
 * unchanged. The nested model turns the actions map, keyed by modifier bits, into editable
 * Ctrl/Shift/action-name rows and back.
 */
package czerwony.kapturek.jbwheel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/*
** Config dialog
*/
public class WheelToolDialog extends JDialog {
  private static final String HELP_HEAD = "<HTML><BODY bgcolor=\"#6affa2\"><FONT FACE=\"helvetica,arial\" SIZE=-1>";
  private static final String HELP_FOLLOWBAR = "Scrolling will be done according to the scrollbar under cursor.<P>Works in <I>Component under cursor</I> mode.";
  private static final String HELP_BOTHDIRECTIONS = "If scrolling in given direction is not possible the program will try to scroll<P>in the other direction.<P><I>Example:</I> If text is to short to scroll it up/down it will be scrolled horizontally.";
  private static final String HELP_DEBUG = "Use this option if you have problems with jbWheel.<P>See <I>readme.txt</I> for details.";

  private JPanel panelCenter = new JPanel();
  private JPanel panelOptions = new JPanel();
  private JPanel panelButtons = new JPanel();
  private JPanel panelWhat = new JPanel();
  private JPanel panelHow = new JPanel();

  // Options panel
  private JLabel labelSensitivity = new JLabel("Sensitivity:");
  /**
   * The range is 0 to 100; initUI adds minor ticks every 10, which gives 11 tick marks.
   */
  JSlider sliderSensitivity = new JSlider(0, 100);
  JCheckBox checkReverse = new JCheckBox("Reverse scrolling direction");
  JCheckBox checkFollowBar = new JCheckBox("Orientation according to scrollbar under cursor");
  JCheckBox checkBothDirections = new JCheckBox("Try to scroll in both directions");

  // What to scroll panel
  JRadioButton radioScrollCursor = new JRadioButton("Component under cursor");
  JRadioButton radioScrollFocused = new JRadioButton("Focused component");
  JRadioButton radioScrollEditor = new JRadioButton("Editor");

  // Buttons panel
  private JButton buttonOK = new JButton("OK");
  private JButton buttonCancel = new JButton("Cancel");

  // How to scroll panel
  JTable tableActions;
  private JButton buttonAdd = new JButton("Add");
  private JButton buttonDelete = new JButton("Delete");

  // Debug option
  JCheckBox checkDebug = new JCheckBox("Print debug messages to System.out");

  private ButtonGroup group = new ButtonGroup();
  /**
   * Built while the fields are set up, so the dialog reference is passed before conf is assigned;
   * the model reads dialog.conf only inside setActions, which runs later.
   */
  ActionsTableModel model = new ActionsTableModel(this);
  Config conf;

  public WheelToolDialog(Frame parent, Config conf) {
    super(parent);

    try {
      // Must be set before model.setActions, which reads its values through dialog.conf.
      this.conf = conf;

      // Set dialog values according to configuration
      sliderSensitivity.setValue(conf.sensitivity);
      checkReverse.setSelected(conf.reverse);
      checkFollowBar.setSelected(conf.followBar);
      checkBothDirections.setSelected(conf.bothDirections);
      // Any other mode leaves no button selected.
      switch(conf.mode) {
        case Config.MODE_EDITORONLY:
          radioScrollEditor.setSelected(true);
          break;
        case Config.MODE_FOCUSED:
          radioScrollFocused.setSelected(true);
          break;
        case Config.MODE_UNDERCURSOR:
          radioScrollCursor.setSelected(true);
          break;
      }
      // The buttons are selected before they join the group; only one can be selected at this
      // point, so the group has nothing to override.
      group.add(radioScrollCursor);
      group.add(radioScrollEditor);
      group.add(radioScrollFocused);

      // The map's entries are copied into the model's own rows, so table edits do not touch
      // conf.actions until OK replaces it.
      model.setActions(conf.actions);

      checkDebug.setSelected(conf.debug);


      initUI();
      initListeners();
    } catch(Exception e) {
      e.printStackTrace();
    }

  }

  private void initUI() {
    sliderSensitivity.setMinorTickSpacing(10);
    sliderSensitivity.setPaintTicks(true);

    // Options panel
    panelOptions.setLayout(new GridBagLayout());
    // Row 0 puts the label in column 0 and the slider in columns 1 and 2. Each checkbox then spans
    // all three columns on its own row. weightx and horizontal fill stay set for those rows.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
    panelOptions.add(labelSensitivity, gbc);
    gbc.weightx = 1;
    gbc.gridx = 1;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panelOptions.add(sliderSensitivity, gbc);
    gbc.gridx = 0;
    gbc.gridwidth = 3;
    gbc.gridy++;
    panelOptions.add(checkReverse, gbc);
    gbc.gridy++;
    panelOptions.add(checkFollowBar, gbc);
    gbc.gridy++;
    panelOptions.add(checkBothDirections, gbc);


    // What to scroll panel
    panelWhat.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),"What to scroll"));
    panelWhat.setLayout(new FlowLayout());
    panelWhat.add(radioScrollCursor, null);
    panelWhat.add(radioScrollFocused, null);
    panelWhat.add(radioScrollEditor, null);

    // How to scroll panel
    panelHow.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),"How to scroll"));
    panelHow.setLayout(new BorderLayout());
    tableActions = new JTable(model);
    JComboBox cb = new JComboBox();
    for(int i=0; i<Config.Action.names.length; i++) {
      cb.addItem(Config.Action.names[i]);
    }
    // The lookup by header text works only while the model's third column name stays "Action". The
    // combo offers the action names in index order, which setValueAt later maps back to an index.
    tableActions.getColumn("Action").setCellEditor(new DefaultCellEditor(cb));
    TableColumnModel tcm = tableActions.getColumnModel();
    tcm.getColumn(0).setPreferredWidth(40);
    tcm.getColumn(1).setPreferredWidth(40);
    tcm.getColumn(2).setPreferredWidth(80);
    JScrollPane sp = new JScrollPane(tableActions);
    // Five rows hold only two buttons, so each button gets one fifth of the panel's height instead
    // of stretching to fill it.
    JPanel p = new JPanel(new GridLayout(5,1));
    p.add(buttonAdd);
    p.add(buttonDelete);
    panelHow.add(p, BorderLayout.EAST);
    panelHow.add(checkDebug, BorderLayout.SOUTH);

    // Buttons panel
    panelButtons.setLayout(new GridLayout(1, 2));
    panelButtons.add(buttonOK, null);
    panelButtons.add(buttonCancel, null);

    // Put all together
    panelCenter.setLayout(new BorderLayout());
    panelCenter.add(panelWhat, BorderLayout.NORTH);
    panelCenter.add(panelHow, BorderLayout.CENTER);

    Border border = new EmptyBorder(5, 5, 5, 5);
    panelCenter.setBorder(border);
    panelOptions.setBorder(border);
    panelButtons.setBorder(border);

    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());

    cp.add(panelOptions, BorderLayout.NORTH);
    cp.add(panelCenter, BorderLayout.CENTER);
    cp.add(panelButtons, BorderLayout.SOUTH);
    // The window size is computed here. The table's scroll pane is added just after this, so it is
    // not part of that packed size.
    setTitle(Version.NAME + " (" + Version.REL + ")");
    pack();

    panelHow.add(sp, BorderLayout.CENTER);

    checkBothDirections.setToolTipText(HELP_HEAD + HELP_BOTHDIRECTIONS);
    checkFollowBar.setToolTipText(HELP_HEAD + HELP_FOLLOWBAR);
    checkDebug.setToolTipText(HELP_HEAD + HELP_DEBUG);
  }

  private void initListeners() {
    buttonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // Every widget value is copied back into the shared Config. If no radio button is
        // selected, conf.mode keeps its old value.
        conf.sensitivity = sliderSensitivity.getValue();
        conf.reverse = checkReverse.isSelected();
        conf.followBar = checkFollowBar.isSelected();
        conf.bothDirections = checkBothDirections.isSelected();
        if(radioScrollCursor.isSelected()) {
          conf.mode = Config.MODE_UNDERCURSOR;
        } else if(radioScrollEditor.isSelected()) {
          conf.mode = Config.MODE_EDITORONLY;
        } else if(radioScrollFocused.isSelected()) {
          conf.mode = Config.MODE_FOCUSED;
        }

        // A fresh map is built from the rows and replaces the old one.
        conf.actions = model.getActions();

        conf.debug = checkDebug.isSelected();

        // Saving happens before dispose, so a failing save leaves the dialog open.
        conf.save();

        dispose();
      }
    });

    buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Closes without writing anything, so all edits made in the dialog are dropped.
        dispose();
      }
    });

    buttonAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        model.createRow();
      }
    });

    buttonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // JTable returns the selected indices in ascending order, which deleteRows depends on.
        model.deleteRows(tableActions.getSelectedRows());
      }
    });

  }

  /*
  ** Wheel scrolling actions table model
  */
  static class ActionsTableModel extends AbstractTableModel {

    /*
    ** Class used to store table rows data.
    */
    class RowData {
      /**
       * A new row defaults to no modifiers and action index 0, the first entry in
       * Config.Action.names.
       */
      public boolean ctrl;
      public boolean shift;
      public int action;
    }

    private String ctrlColumn;
    private String shiftColumn;
    private String actionColumn;

    private String [] columnNames;

    /**
     * Holds RowData objects in display order; the row index in the table is the index in this
     * Vector.
     */
    private Vector data;
    private final WheelToolDialog dialog;

    ActionsTableModel(WheelToolDialog dialog) {

      this.dialog = dialog;

      ctrlColumn = "Ctrl";
      shiftColumn = "Shift";
      actionColumn = "Action";

      columnNames = new String[] {ctrlColumn, shiftColumn, actionColumn};
      data = new Vector();
    }

    /**
     * Each key's modifier bits become the Ctrl and Shift flags. The action value is read from
     * dialog.conf.actions, not from the map passed in. Rows come out in HashMap iteration order.
     */
    void setActions(HashMap actions) {
      Iterator i = actions.keySet().iterator();
      while(i.hasNext()) {
        RowData row = new RowData();
        Integer key = (Integer)i.next();
        Integer v = (Integer)dialog.conf.actions.get(key);
        int k = key.intValue();
        // Key bits: 8 = Ctrl, 4 = Shift
        row.ctrl = (k & Config.MK_CONTROL) != 0;
        row.shift = (k & Config.MK_SHIFT) != 0;
        row.action = v.intValue();
        data.add(row);
      }
    }

    /**
     * The key is rebuilt by adding each set modifier constant, so a row with no modifiers gets key
     * 0. If two rows have the same Ctrl/Shift pair, the later row's action overwrites the earlier
     * one in the map.
     */
    HashMap getActions() {
      HashMap hm = new HashMap();
      for(int i=0; i<data.size(); i++) {
        RowData row = (RowData)data.get(i);
        int key = 0;
        if(row.ctrl) key+= Config.MK_CONTROL;
        if(row.shift) key+= Config.MK_SHIFT;
        hm.put(new Integer(key), new Integer(row.action));
      }

      return hm;
    }

    void createRow() {
      data.add(new RowData());
      // The event tells the JTable that a single row was appended at the last index.
      fireTableRowsInserted(data.size()-1, data.size()-1);
    }

    void deleteRows(int [] rows) {
      // Rows are removed from the highest index down so that the lower indices stay valid. For
      // selection [1, 3], row 3 goes first and then row 1. Going forward would delete row 1 first,
      // move the old row 3 to index 2, and then remove the wrong row.
      for(int i=rows.length-1; i>=0; i--) {
        data.remove(rows[i]);
        fireTableRowsDeleted(rows[i], rows[i]);
      }
    }

    public String getColumnName(int i) { return columnNames[i]; }
    public int getRowCount() { return data.size(); }
    public int getColumnCount() { return columnNames.length; }

    /**
     * The class is taken from the values in row 0: Boolean for the Ctrl and Shift columns, so
     * JTable shows checkboxes, and String for the action column.
     */
    public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
    public boolean isCellEditable(int r, int c) { return true; }

    public Object getValueAt(int r, int c) {
      RowData row = (RowData)data.get(r);
      switch(c) {
        case 0:
          return new Boolean(row.ctrl);
        case 1:
          return new Boolean(row.shift);
        case 2:
          // The stored index is shown as its name, so an action outside the names array cannot be
          // displayed.
          return Config.Action.names[row.action];
        default:
          return null;
      }
    }

    public void setValueAt(Object v, int r, int c) {
      RowData row = (RowData)data.get(r);
      switch(c) {
        case 0:
          row.ctrl = ((Boolean)v).booleanValue();
          break;
        case 1:
          row.shift = ((Boolean)v).booleanValue();
          break;
        case 2:
          // Searches the name list for the chosen combo text and stores its index. A value that
          // matches no name leaves the previous action in place.
          for(int i=0; i<Config.Action.names.length; i++) {
            if(Config.Action.names[i].equals(v)) row.action = i;
          }
          break;
      }

    }
  }
}
