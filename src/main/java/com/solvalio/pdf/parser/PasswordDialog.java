/*
 * Asks for a password in a modal dialog that the constructor builds and packs. Showing it blocks
 * until OK, Cancel or Enter in the field fires actionPerformed. That method stores the typed bytes
 * or null and disposes the dialog, so getPassword is read afterwards.
 */
package com.solvalio.pdf.parser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for the password of a protected document. Modal; sized when it is made.
 */
public class PasswordDialog extends JDialog implements ActionListener {
	private JPasswordField passwordField = new JPasswordField(20);
	private JButton okButton = new JButton("OK"); //$NON-NLS-1$
	private byte[] password;

	public PasswordDialog(JFrame owner) {
		// Passing true makes the dialog modal, so showing it blocks the caller until dispose().
		super(owner, "Password", true); //$NON-NLS-1$
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JLabel("This document is protected. Enter the password:"), BorderLayout.NORTH); //$NON-NLS-1$
		content.add(passwordField, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton("Cancel"); //$NON-NLS-1$
		buttons.add(okButton);
		buttons.add(cancelButton);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		passwordField.addActionListener(this);
		// With OK as the default button, Enter in the dialog acts like OK.
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		// Only Cancel gets here among the listened sources; OK and Enter in the field both read
		// the field.
		if (e.getSource() != okButton && e.getSource() != passwordField)
			password = null;
		else
			password = CharUtil.toBytes(passwordField.getPassword());
		// Disposing ends the modal wait, so the caller can now call getPassword.
		dispose();
	}

	/**
	 * The typed password, one byte a char; null when the dialog was cancelled or closed.
	 */
	public byte[] getPassword() {
		return password;
	}
}
