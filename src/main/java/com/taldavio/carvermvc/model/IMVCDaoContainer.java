package com.taldavio.carvermvc.model;

/**
 * A command that implements this interface gets the dao of its form controller.
 */
public interface IMVCDaoContainer {

  MVCDao getDao();

  void setDao(MVCDao dao);
}
