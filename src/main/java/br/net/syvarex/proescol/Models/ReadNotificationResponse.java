package br.net.syvarex.proescol.Models;

import java.io.Serializable;

/**
 * Answer to a change of a notification's read status. Nothing in it is read.
 */
public class ReadNotificationResponse implements Serializable {
}
